/*
 * Turns JSON arrays into AssistanceVip lists and sends three parking queries to the server. Each
 * query is a POST to the server base URL plus "Parking", with its parameters in the query string
 * and an empty body. The one shared instance comes from getInstance and holds no state of its own,
 * so the methods can be called in any order. Every request reports back through the caller's
 * FrameworkListener.updateInfo with null as the first argument. The second argument is the raw
 * response text on success or the VolleyError message on failure, so the listener gets only a
 * string.
 */
package com.aa2000.android.Dao.Old;

import android.content.Context;
import android.net.Uri;

import com.aa2000.android.Fragment.vip.listener.FrameworkListener;
import com.aa2000.android.Model.AssistanceVip;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceVipDAO {

    // Singleton instance
    private static AssistanceVipDAO instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AssistanceVipDAO getInstance() {
        if(instance == null){
            instance = new AssistanceVipDAO();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private AssistanceVipDAO(){}

    // Parse JSONArray to ArrayList
    public ArrayList<AssistanceVip> parseAssistanceVipEntity(JSONArray assistanceVipIN){

        // One AssistanceVip is built per array element, in array order. An empty array gives an
        // empty list.
        ArrayList<AssistanceVip> arrayList = new ArrayList<AssistanceVip>();
        for(int i=0; i<assistanceVipIN.length(); i++){
            AssistanceVip assistanceVip = new AssistanceVip();
            // A JSONException skips the add below, so that element is dropped and the loop goes
            // on, and the list can be shorter than the input. It is thrown when an element is not
            // an object or a present key cannot be read as the requested type. getInt also accepts
            // numeric text, so "30" gives 30, while getString turns a number into its text.
            try {
                JSONObject aux = assistanceVipIN.getJSONObject(i);
                // Each key is read only if present. A missing key leaves that field at whatever a
                // new AssistanceVip starts with.
                if(aux.has(AssistanceVip.PARSER_AEROPUERTO)) assistanceVip.setAeropuerto(aux.getString(AssistanceVip.PARSER_AEROPUERTO));
                if(aux.has(AssistanceVip.PARSER_NUMERO)) assistanceVip.setNumero(aux.getString(AssistanceVip.PARSER_NUMERO));
                if(aux.has(AssistanceVip.PARSER_MINUTOS)) assistanceVip.setMinutos(aux.getInt(AssistanceVip.PARSER_MINUTOS));
                if(aux.has(AssistanceVip.PARSER_CODIGO_VERIFICACION)) assistanceVip.setCodVerif(aux.getString(AssistanceVip.PARSER_CODIGO_VERIFICACION));
                if(aux.has(AssistanceVip.PARSER_ESTADO)) assistanceVip.setEstado(aux.getInt(AssistanceVip.PARSER_ESTADO));
                if(aux.has(AssistanceVip.PARSER_FECHA_DESDE)) assistanceVip.setFechaDesde(aux.getString(AssistanceVip.PARSER_FECHA_DESDE));
                if(aux.has(AssistanceVip.PARSER_FECHA_HASTA)) assistanceVip.setFechaHasta(aux.getString(AssistanceVip.PARSER_FECHA_HASTA));
                if(aux.has(AssistanceVip.PARSER_COCHERA_ID)) assistanceVip.setCocheraId(aux.getString(AssistanceVip.PARSER_COCHERA_ID));
                if(aux.has(AssistanceVip.PARSER_DESCUENTO_ID)) assistanceVip.setDescuentoId(aux.getInt(AssistanceVip.PARSER_DESCUENTO_ID));
                if(aux.has(AssistanceVip.PARSER_CUENTA_ID)) assistanceVip.setCuentaId(aux.getString(AssistanceVip.PARSER_CUENTA_ID));
                if(aux.has(AssistanceVip.PARSER_NUMERO_ID)) assistanceVip.setNumeroId(aux.getString(AssistanceVip.PARSER_NUMERO_ID));
                if(aux.has(AssistanceVip.PARSER_MARCA)) assistanceVip.setMarca(aux.getString(AssistanceVip.PARSER_MARCA));
                if(aux.has(AssistanceVip.PARSER_MODELO)) assistanceVip.setModelo(aux.getString(AssistanceVip.PARSER_MODELO));
                if(aux.has(AssistanceVip.PARSER_CUENTA_NOMBRE)) assistanceVip.setCuentaNombre(aux.getString(AssistanceVip.PARSER_CUENTA_NOMBRE));
                if(aux.has(AssistanceVip.PARSER_CUPON_NUMERO)) assistanceVip.setCuponNumero(aux.getString(AssistanceVip.PARSER_CUPON_NUMERO));
                if(aux.has(AssistanceVip.PARSER_OBSERVACIONES)) assistanceVip.setObservaciones(aux.getString(AssistanceVip.PARSER_OBSERVACIONES));
                if(aux.has(AssistanceVip.PARSER_PATENTE)) assistanceVip.setPatente(aux.getString(AssistanceVip.PARSER_PATENTE));
                if(aux.has(AssistanceVip.PARSER_PAX_PRINCIPAL)) assistanceVip.setPaxPrincipal(aux.getString(AssistanceVip.PARSER_PAX_PRINCIPAL));
                if(aux.has(AssistanceVip.PARSER_TIPO_VUELO)) assistanceVip.setTipoVuelo(aux.getInt(AssistanceVip.PARSER_TIPO_VUELO));
                if(aux.has(AssistanceVip.PARSER_UBICACION_COCHERA)) assistanceVip.setUbicacionCochera(aux.getString(AssistanceVip.PARSER_UBICACION_COCHERA));
                if(aux.has(AssistanceVip.PARSER_UTILIZA)) assistanceVip.setUtiliza(aux.getString(AssistanceVip.PARSER_UTILIZA));
                if(aux.has(AssistanceVip.PARSER_VEHICULO_ID)) assistanceVip.setVehiculoId(aux.getString(AssistanceVip.PARSER_VEHICULO_ID));

                // Added only after every present field was read, so a half-parsed element never
                // reaches the list.
                arrayList.add(assistanceVip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }


    /**
     * All values go in the query string of a POST with an empty body, URL-encoded.
     * Two int values are written as decimal text.
     */
    public void getEstadia(final Context context, String Id_Nro_reserva, String Asistencia_Nro, String Nro_cupon, String Patente, int ID_de_descuento, int Cantidad_de_minutos, final FrameworkListener listener) {

        // Uri.encode escapes reserved characters in the four text values; for example a plate "AB
        // 123" is sent as AB%20123. With discount 2 and 90 minutes, the query ends in
        // &ID_de_descuento=2&Cantidad_de_minutos=90.
        String params = "?Id_Nro_reserva=" + Uri.encode(Id_Nro_reserva) + "&Asistencia_Nro=" + Uri.encode(Asistencia_Nro) + "&Nro_cupon=" + Uri.encode(Nro_cupon) + "&Patente="
                + Uri.encode(Patente) + "&ID_de_descuento=" + ID_de_descuento + "&Cantidad_de_minutos=" + Cantidad_de_minutos;
        // "Parking" and the query are appended straight after the serverURL string resource, with
        // no separator added. The context is passed on as the last argument.
        HTTPConnectionManager.getInstance().getPOSTResponse(context.getResources().getString(R.string.serverURL) + "Parking" + params, "", null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Success and failure both end in updateInfo(null, text), so the listener
                        // must tell them apart from the text alone.
                        listener.updateInfo(null, response);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Throwable.getMessage can return null, so the listener may receive null
                        // here.
                        listener.updateInfo(null, error.getMessage());
                    }

                }, context);
    }

    /**
     * Sends the assistance number and security code, both passed through Uri.encode, to the same
     * Parking URL. It forwards the result exactly as getEstadia does.
     */
    public void getServicio(final Context context, String Asistencia_Nro, String Codigo_seguridad, final FrameworkListener listener) {

        String params = "?Asistencia_Nro=" + Uri.encode(Asistencia_Nro) + "&Codigo_seguridad=" + Uri.encode(Codigo_seguridad) ;
        HTTPConnectionManager.getInstance().getPOSTResponse(context.getResources().getString(R.string.serverURL) + "Parking" + params, "", null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        listener.updateInfo(null, response);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.updateInfo(null, error.getMessage());
                    }

                }, context);
    }

    /**
     * Posts a ticket and a category to the Parking URL. It hands the response or error text to the
     * listener in the same way as the other two requests.
     */
    public void getMonto(final Context context, String ticket, String category, final FrameworkListener listener) {
        String params = "?ticket=" + ticket + "&category=" + category ;
        HTTPConnectionManager.getInstance().getPOSTResponse(context.getResources().getString(R.string.serverURL) + "Parking" + params, "", null,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        listener.updateInfo(null, response);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.updateInfo(null, error.getMessage());
                    }

                }, context);
    }
}
