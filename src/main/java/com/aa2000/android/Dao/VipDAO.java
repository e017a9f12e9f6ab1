/*
 * Checks VIP and AMEX assistance credentials against the server's Parking endpoint and turns JSON
 * arrays into AssistanceVip and AssistanceAmex lists. Each instance keeps the Context it was built
 * with and uses it for the connectivity check, for the base URL and message texts from resources,
 * and for the HTTP call. The login methods report through OnServiceFinish: onFinish gets the
 * result array as JSON text, and onError gets a localized message. The two parse methods are
 * separate, take a JSONArray and make no requests.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AssistanceAmex;
import com.aa2000.android.Model.AssistanceVip;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDAO {

    /**
     * Used for every resource lookup and network call; the response callbacks also read it, so it
     * stays referenced until each pending request completes.
     */
    private Context context;
    private Gson gson;

    public VipDAO(Context context) {
        this.context = context;
        gson = new Gson();
    }


    /*
    * Login VIP
    * */
    public void loginVIPUser(String assistanceNumber, String securityCode, final OnServiceFinish onServiceFinish) {
        // Without connectivity no request is made, and onError gets the no-internet message at
        // once, before this method returns.
        if (Utils.hasInternet(this.context)) {

            String serverURL = context.getResources().getString(R.string.serverURL) + "Parking";
            // Credentials go in the POST body as form-style pairs rather than in the URL, and the
            // values are joined exactly as given.
            String attributes = "Asistencia_Nro=" + assistanceNumber
                    + "&Codigo_seguridad=" + securityCode;

            HTTPConnectionManager.getInstance().getPOSTResponse(serverURL, attributes, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without an integer NroError throws here and lands in the catch,
                        // so it yields the same invalid-assistance message as a rejected login.
                        int errorNumber = jsonObject.getInt("NroError");
                        // Fails the parse when the description is missing
                        jsonObject.getString("DescError");

                        // Only error number 0 counts as success: NroError 3, for example, reports
                        // invalid_assistance even though the body parsed. On success a missing
                        // RespuestaIngresoVip array also throws and ends in the catch.
                        if (errorNumber == 0) {
                            JSONArray jSONArray = jsonObject.getJSONArray("RespuestaIngresoVip");

                            // The array is handed back serialized as a string, not as a JSONArray,
                            // so the receiver has to parse it again before using a parse method.
                            onServiceFinish.onFinish(jSONArray.toString());
                        } else {
                            onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures are not told apart from bad credentials: all three
                    // paths show the same message.
                    onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                }
            }, this.context);
        } else {
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }
    }


    /*
    * Login AMEX
    * */

    public void loginAMEXUser(String assistanceNumber, String securityCode, final OnServiceFinish<String> onServiceFinish) {
        // Same flow as loginVIPUser, with AMEX parameter names in the body and
        // RespuestaIngresoAmex as the result key.
        if (Utils.hasInternet(this.context)) {

            String serverURL = context.getResources().getString(R.string.serverURL) + "Parking";
            String attributes = "Asistencia_AMEX_Nro=" + assistanceNumber
                    + "&Codigo_AMEX_seguridad=" + securityCode;

            HTTPConnectionManager.getInstance().getPOSTResponse(serverURL, attributes, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorNumber = jsonObject.getInt("NroError");
                        // Fails the parse when the description is missing
                        jsonObject.getString("DescError");

                        // As in the VIP login, any non-zero NroError becomes invalid_assistance,
                        // and a success reply missing its array throws into the catch.
                        if (errorNumber == 0) {
                            JSONArray jSONArray = jsonObject.getJSONArray("RespuestaIngresoAmex");

                            onServiceFinish.onFinish(jSONArray.toString());
                        } else {
                            onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    onServiceFinish.onError(context.getResources().getString(R.string.invalid_assistance));
                }
            }, this.context);
        } else {
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Builds one AssistanceAmex per array element and copies only the keys that are present,
     * leaving absent properties at their defaults. An empty array returns an empty list.
     */
    public ArrayList<AssistanceAmex> parseAssistanceAmexEntity(JSONArray jsonArray) {
        ArrayList<AssistanceAmex> listAmex = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            AssistanceAmex assistAmex = new AssistanceAmex();

            // A JSONException drops only the current element. For example, if the first object's
            // estado holds text that can't be read as an int, the list holds just the elements
            // after it.
            try {
                JSONObject objJSON = jsonArray.getJSONObject(i);

                if (objJSON.has(AssistanceAmex.PARSER_AEROPUERTO_FIELD)) {
                    assistAmex.setAeropuertoField(objJSON.getString(AssistanceAmex.PARSER_AEROPUERTO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_APELLIDO_FIELD)) {
                    assistAmex.setApellidoField(objJSON.getString(AssistanceAmex.PARSER_APELLIDO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_ASISTENCIA_NRO_FIELD)) {
                    assistAmex.setAsistenciaNroField(objJSON.getString(AssistanceAmex.PARSER_ASISTENCIA_NRO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_CANT_DE_MINUTOS)) {
                    assistAmex.setCantDeMinutos(objJSON.getInt(AssistanceAmex.PARSER_CANT_DE_MINUTOS));
                }

                if (objJSON.has(AssistanceAmex.PARSER_COCHERA_NUMERO_FIELD)) {
                    assistAmex.setCocheraNumeroField(objJSON.getString(AssistanceAmex.PARSER_COCHERA_NUMERO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_CODIGO_DESCUENTO_FIELD)) {
                    assistAmex.setCodigoDescuentoField(objJSON.getString(AssistanceAmex.PARSER_CODIGO_DESCUENTO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_ESTADO_FIELD)) {
                    assistAmex.setEstadoField(objJSON.getInt(AssistanceAmex.PARSER_ESTADO_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_FECHA_DESDE_FIELD)) {
                    assistAmex.setFechaDesdeField(objJSON.getString(AssistanceAmex.PARSER_FECHA_DESDE_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_FECHA_HASTA_FIELD)) {
                    assistAmex.setFechaHastaField(objJSON.getString(AssistanceAmex.PARSER_FECHA_HASTA_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_NOMBRE_FIELD)) {
                    assistAmex.setNombreField(objJSON.getString(AssistanceAmex.PARSER_NOMBRE_FIELD));
                }

                if (objJSON.has(AssistanceAmex.PARSER_OPERADOR_FIELD)) {
                    assistAmex.setOperadorField(objJSON.getString(AssistanceAmex.PARSER_OPERADOR_FIELD));
                }

                // The reservation key is copied into codigoReserva as a string, like most fields
                // here; only the minutes and estado values are read as ints.
                if (objJSON.has(AssistanceAmex.PARSER_RESERVA_FIELD)) {
                    assistAmex.setCodigoReserva(objJSON.getString(AssistanceAmex.PARSER_RESERVA_FIELD));
                }


                // Reached only after every present key has been read without error, so no partly
                // filled object is added.
                listAmex.add(assistAmex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listAmex;
    }

    /**
     * Uses the same pattern for VIP entries: keys that are present are copied, and absent keys
     * leave defaults. minutos, estado, descuentoId and tipoVuelo are read as ints and all other
     * fields as strings, so a non-numeric value in one of those four throws.
     */
    public ArrayList<AssistanceVip> parseAssistanceVipEntity(JSONArray jsonArray) {
        ArrayList<AssistanceVip> listVip = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            AssistanceVip assistVip = new AssistanceVip();

            // A JSONException from getJSONObject or any getter skips this element; the rest of the
            // array is still processed, and an empty array gives an empty list.
            try {
                JSONObject objJSON = jsonArray.getJSONObject(i);

                if (objJSON.has(AssistanceVip.PARSER_AEROPUERTO)) {
                    assistVip.setAeropuerto(objJSON.getString(AssistanceVip.PARSER_AEROPUERTO));
                }

                if (objJSON.has(AssistanceVip.PARSER_NUMERO)) {
                    assistVip.setNumero(objJSON.getString(AssistanceVip.PARSER_NUMERO));
                }

                if (objJSON.has(AssistanceVip.PARSER_MINUTOS)) {
                    assistVip.setMinutos(objJSON.getInt(AssistanceVip.PARSER_MINUTOS));
                }

                if (objJSON.has(AssistanceVip.PARSER_CODIGO_VERIFICACION)) {
                    assistVip.setCodVerif(objJSON.getString(AssistanceVip.PARSER_CODIGO_VERIFICACION));
                }

                if (objJSON.has(AssistanceVip.PARSER_ESTADO)) {
                    assistVip.setEstado(objJSON.getInt(AssistanceVip.PARSER_ESTADO));
                }

                if (objJSON.has(AssistanceVip.PARSER_FECHA_DESDE)) {
                    assistVip.setFechaDesde(objJSON.getString(AssistanceVip.PARSER_FECHA_DESDE));
                }

                if (objJSON.has(AssistanceVip.PARSER_FECHA_HASTA)) {
                    assistVip.setFechaHasta(objJSON.getString(AssistanceVip.PARSER_FECHA_HASTA));
                }

                if (objJSON.has(AssistanceVip.PARSER_COCHERA_ID)) {
                    assistVip.setCocheraId(objJSON.getString(AssistanceVip.PARSER_COCHERA_ID));
                }

                if (objJSON.has(AssistanceVip.PARSER_DESCUENTO_ID)) {
                    assistVip.setDescuentoId(objJSON.getInt(AssistanceVip.PARSER_DESCUENTO_ID));
                }

                if (objJSON.has(AssistanceVip.PARSER_CUENTA_ID)) {
                    assistVip.setCuentaId(objJSON.getString(AssistanceVip.PARSER_CUENTA_ID));
                }

                if (objJSON.has(AssistanceVip.PARSER_NUMERO_ID)) {
                    assistVip.setNumeroId(objJSON.getString(AssistanceVip.PARSER_NUMERO_ID));
                }

                if (objJSON.has(AssistanceVip.PARSER_MARCA)) {
                    assistVip.setMarca(objJSON.getString(AssistanceVip.PARSER_MARCA));
                }

                if (objJSON.has(AssistanceVip.PARSER_MODELO)) {
                    assistVip.setModelo(objJSON.getString(AssistanceVip.PARSER_MODELO));
                }

                if (objJSON.has(AssistanceVip.PARSER_CUENTA_NOMBRE)) {
                    assistVip.setCuentaNombre(objJSON.getString(AssistanceVip.PARSER_CUENTA_NOMBRE));
                }

                if (objJSON.has(AssistanceVip.PARSER_CUPON_NUMERO)) {
                    assistVip.setCuponNumero(objJSON.getString(AssistanceVip.PARSER_CUPON_NUMERO));
                }

                if (objJSON.has(AssistanceVip.PARSER_OBSERVACIONES)) {
                    assistVip.setObservaciones(objJSON.getString(AssistanceVip.PARSER_OBSERVACIONES));
                }

                if (objJSON.has(AssistanceVip.PARSER_PATENTE)) {
                    assistVip.setPatente(objJSON.getString(AssistanceVip.PARSER_PATENTE));
                }

                if (objJSON.has(AssistanceVip.PARSER_PAX_PRINCIPAL)) {
                    assistVip.setPaxPrincipal(objJSON.getString(AssistanceVip.PARSER_PAX_PRINCIPAL));
                }

                if (objJSON.has(AssistanceVip.PARSER_TIPO_VUELO)) {
                    assistVip.setTipoVuelo(objJSON.getInt(AssistanceVip.PARSER_TIPO_VUELO));
                }

                if (objJSON.has(AssistanceVip.PARSER_UBICACION_COCHERA)) {
                    assistVip.setUbicacionCochera(objJSON.getString(AssistanceVip.PARSER_UBICACION_COCHERA));
                }

                if (objJSON.has(AssistanceVip.PARSER_UTILIZA)) {
                    assistVip.setUtiliza(objJSON.getString(AssistanceVip.PARSER_UTILIZA));
                }

                if (objJSON.has(AssistanceVip.PARSER_VEHICULO_ID)) {
                    assistVip.setVehiculoId(objJSON.getString(AssistanceVip.PARSER_VEHICULO_ID));
                }


                // Added only once all fields present on the object have been read.
                listVip.add(assistVip);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listVip;
    }

}
