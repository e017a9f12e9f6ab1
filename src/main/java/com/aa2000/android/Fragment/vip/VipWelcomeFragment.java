/*
 * Shows the VIP or American Express assistances found in a JSON array, lets the user pick one, and
 * then opens the ticket scan screen for that pick. The host must call setAmex and setDataArray
 * before the view is created. onViewCreated binds the views in setupViews and, when there is
 * internet, setAssistants parses the array with VipDAO into a list that feeds the matching
 * adapter. Tapping a row stores the selection, swaps the list for the membership panel and greets
 * the member by name. The validate ticket button checks the camera permission, and initCamera
 * packs the selection into a Bundle for VipScanFragment.
 */
package com.aa2000.android.Fragment.vip;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Adapter.Vip.AmexAdapter;
import com.aa2000.android.Adapter.Vip.VipAdapter;
import com.aa2000.android.Dao.VipDAO;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.AssistanceAmex;
import com.aa2000.android.Model.AssistanceVip;
import com.aa2000.android.R;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VipWelcomeFragment extends BaseFragment {
    /**
     * Raw assistance records from setDataArray; setAssistants reads the assistance number from the
     * first object and hands the whole array to VipDAO for parsing.
     */
    private JSONArray dataArray;
    private RecyclerView assistants;
    private VipAdapter vipAdapter;
    private AmexAdapter amexAdapter;
    private OnCameraClick onCameraClick;
    /**
     * This list and asistenciasAMEX hold the parsed rows in adapter order, so a clicked row's
     * adapter position indexes straight into them.
     */
    private List<AssistanceVip> asistenciasVIP;
    private List<AssistanceAmex> asistenciasAMEX;
    private LinearLayout fragmentAssistant;
    private RecyclerView.LayoutManager layoutManager;
    private TextView assistanceNro, vipClubPersonalMembership, validateTicket;
    private String numeroDeAsistencia;
    private Context context;
    private LinearLayout noConnectionLayout;
    /**
     * The row the user last tapped; initCamera builds the scan arguments from it and only shows a
     * toast, without navigating, while it is null.
     */
    private AssistanceVip selectedAssistanceVip;
    private AssistanceAmex selectedAssistanceAmex;
    private ScrollView assitantScrolLView;
    /**
     * Chooses the American Express or VIP branch throughout; it is a boxed Boolean used as a plain
     * condition, so setAmex must run before the view is created.
     */
    private Boolean isAmex;

    public interface OnCameraClick{
        void OnCameraClick();
    }

    public OnCameraClick getOnCallClick() {
        return onCameraClick;
    }

    public void setOnCallClick(OnCameraClick onCallClick) {
        this.onCameraClick = onCallClick;
    }


    //-------------------------------------------------------------------------------------------//
    //--------------------  LIFECYCLE FRAGMENT  -------------------//
    //-------------------------------------------------------------------------------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome_vip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
        // context is only assigned inside setupViews, so this connectivity check has to come after
        // that call.
        if(Utils.hasInternet(context)) {
            setAssistants();
        }else{
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews(View v){
        if(isAmex){
            setToolbarTitle("American Express");
            GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_amex_welcome));
        }else{
            setToolbarTitle(getResources().getString(R.string.vip_title));
            GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_vip_welcome));
        }
        fragmentAssistant = (LinearLayout) v.findViewById(R.id.fragmentAssistant);
        noConnectionLayout = (LinearLayout) v.findViewById(R.id.noConnectionLayout);

        noConnectionLayout.setVisibility(View.GONE);
        context = getActivity();
        // Clearing both selections means a recreated view starts with nothing picked until a row
        // is tapped again.
        selectedAssistanceVip = null;
        selectedAssistanceAmex = null;
        assistanceNro = (TextView) v.findViewById(R.id.assistanceNro);
        assistants = (RecyclerView) v.findViewById(R.id.assistants);
        layoutManager = new LinearLayoutManager(context);
        assitantScrolLView = (ScrollView) v.findViewById(R.id.membership_linear);
        assistants.setLayoutManager(layoutManager);
        vipClubPersonalMembership = (TextView) v.findViewById(R.id.vipClubPersonalMembership);
        vipClubPersonalMembership.setTypeface(Typeface.DEFAULT_BOLD);
        validateTicket = (TextView) v.findViewById(R.id.validate_ticket);
        validateTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the camera permission already held the scan opens at once; otherwise the
                // answer arrives in onRequestPermissionsResult, which calls initCamera when it is
                // granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            Utils.PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });
    }



    //-------------------------------------------------------------------------------------------//
    //-------------------------------  FRAGMENT METHODS  -------------------------------//
    //-------------------------------------------------------------------------------------------//
    public Boolean getAmex() {
        return isAmex;
    }

    public void setAmex(Boolean amex) {
        isAmex = amex;
    }

    public String getNumeroDeAsistencia() {
        return numeroDeAsistencia;
    }

    /**
     * Writes straight into the assistanceNro view, so it only works after setupViews has bound
     * that view; for example "123" is shown as "N° 123".
     */
    public void setNumeroDeAsistencia(String numeroDeAsistencia) {
        this.numeroDeAsistencia = numeroDeAsistencia;
        assistanceNro.setText("N° " + numeroDeAsistencia);
    }

    public void setDataArray(JSONArray dataArray) {
        this.dataArray = dataArray;
    }

    /**
     * Requires setDataArray first. The number comes from asistencia_NroField of the first array
     * object; a JSONException there is only printed and the list is still built.
     */
    public void setAssistants (){
        try {
            setNumeroDeAsistencia(dataArray.getJSONObject(0).getString("asistencia_NroField"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VipDAO vipDAO = new VipDAO(getActivity());
        if(isAmex){
            amexAdapter = new AmexAdapter(getActivity(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAssistanceAmex = asistenciasAMEX.get(assistants.getChildAdapterPosition(v));
                    // Selecting a row hides the list container, shows the membership panel and
                    // greets the member with the hello string plus the name.
                    fragmentAssistant.setVisibility(View.GONE);
                    assitantScrolLView.setVisibility(View.VISIBLE);
                    vipClubPersonalMembership.setText(context.getResources().getString(R.string.hello) + " " + selectedAssistanceAmex.getNombreField());
                }
            });
            // The adapter is created before parsing; the parsed list is set on it afterwards and
            // notifyDataSetChanged refreshes the rows.
            asistenciasAMEX = vipDAO.parseAssistanceAmexEntity(dataArray);
            amexAdapter.setAssistancesAmex(asistenciasAMEX);
            assistants.setAdapter(amexAdapter);
            amexAdapter.notifyDataSetChanged();
        }else {
            vipAdapter = new VipAdapter(getActivity(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedAssistanceVip = asistenciasVIP.get(assistants.getChildAdapterPosition(v));
                    fragmentAssistant.setVisibility(View.GONE);
                    assitantScrolLView.setVisibility(View.VISIBLE);
                    // VIP rows greet by getCuentaNombre, whereas the Amex branch uses
                    // getNombreField.
                    vipClubPersonalMembership.setText(context.getResources().getString(R.string.hello) + " " + selectedAssistanceVip.getCuentaNombre());
                }
            });
            asistenciasVIP = vipDAO.parseAssistanceVipEntity(dataArray);
            vipAdapter.setAssistances(asistenciasVIP);
            assistants.setAdapter(vipAdapter);
            vipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, e.g. "bUENOS" becomes "Buenos";
     * the word must be non-empty because substring(0, 1) throws on an empty string.
     */
    public String capitalize(String word){
        return word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
    }

    /**
     * Splits on single spaces, capitalizes each word and adds a space after it, then deletes the
     * final space, e.g. "BUENOS aIRES" gives "Buenos Aires"; doubled or leading spaces yield empty
     * words that capitalize cannot handle.
     */
    public String capitalizeStrings(String text){
        String[] words = text.split(" ");
        StringBuilder sb = new StringBuilder("");
        for(int i=0; i<words.length; i++){
            sb.append(capitalize(words[i]) + " ");
        }
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    public void initCamera(){
        // With no connection it only shows the no-connection layout and does not navigate.
        if(Utils.hasInternet(getActivity())){
            noConnectionLayout.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAmex", isAmex);
            // assistanceNro is the Amex reservation code or the VIP number, depending on the
            // branch.
            if (isAmex ? selectedAssistanceAmex != null : selectedAssistanceVip != null) {
                bundle.putString("assistanceNro", isAmex ? selectedAssistanceAmex.getCodigoReserva() : selectedAssistanceVip.getNumero());
            }
            VipScanFragment vipScanFragment = (VipScanFragment) Fragment.instantiate(getActivity(), VipScanFragment.class.getName());
            // Amex scans get only the minute count besides the shared keys, while VIP scans also
            // get the id number, plate and discount id; with no selection a toast shows and the
            // method returns before navigating.
            if(isAmex){
                if(selectedAssistanceAmex != null){
                    bundle.putInt("cantMinutos", selectedAssistanceAmex.getCantDeMinutos());
                }else {
                    Toast.makeText(context, "No hay asistencia seleccionada", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                if(selectedAssistanceVip != null) {
                    bundle.putString("nroId", selectedAssistanceVip.getNumeroId());
                    bundle.putString("patente", selectedAssistanceVip.getPatente());
                    bundle.putInt("descuentoId", selectedAssistanceVip.getDescuentoId());
                    bundle.putInt("cantMinutos", selectedAssistanceVip.getMinutos());
                }else{
                    Toast.makeText(context, "No hay asistencia seleccionada", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Arguments are attached before the fragment goes to the host activity, which must be
            // a MenuActivity for this cast to succeed.
            vipScanFragment.setArguments(bundle);
            ((MenuActivity)getActivity()).changeFragmentWithBackStack(vipScanFragment, false, true);
        }else{
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request code is not checked, so any request whose first result is granted opens the scan
     * through initCamera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result array is empty when the permission request was cancelled
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }
}
