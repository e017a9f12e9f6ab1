/*
 * Offers one shared instance that sends two queries, to the transporte and Parking endpoints under
 * the serverURL string resource, and turns JSON arrays into AssistanceAmex objects. Both request
 * methods put every value in the URL, send a POST through HTTPConnectionManager, and pass the
 * outcome to a FrameworkListener. On success that is the raw reply text and on failure the Volley
 * error message, with null as the first argument in both cases. The parser needs no request first
 * and keeps no state.
 */
package com.aa2000.android.Dao.Old;

import android.content.Context;
import android.net.Uri;

import com.aa2000.android.Fragment.vip.listener.FrameworkListener;
import com.aa2000.android.Model.AssistanceAmex;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceAmexDAO {

    /**
     * Created on the first getInstance call; the private constructor stops other classes from
     * making more instances.
     */
    private static AssistanceAmexDAO instance;

    public static AssistanceAmexDAO getInstance() {
        if (AssistanceAmexDAO.instance == null) {
            AssistanceAmexDAO.instance = new AssistanceAmexDAO();
        }
        return AssistanceAmexDAO.instance;
    }

    private AssistanceAmexDAO() {
    }

    /**
     * The listener gets the reply unparsed, so any JSON decoding is left to it, and success or
     * failure can be told apart only from the content of the second argument.
     */
    public void getServicio(Context context, String assistanceNumber, String securityCode, final FrameworkListener listener) {
        // All parameters go in the URL; the POST body is empty
        String serverURL = context.getResources().getString(R.string.serverURL) + "transporte?Asistencia_AMEX_Nro=" + assistanceNumber + "&Codigo_AMEX_seguridad=" + securityCode;
        String attributes = "";

        HTTPConnectionManager.getInstance().getPOSTResponse(serverURL, attributes, null, new Response.Listener<String>() {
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

    public void getEstadia(Context context, String reservationCode, String couponCode, int minutes, final FrameworkListener listener) {
        // Uri.encode keeps characters such as & or spaces in the codes inside their own parameter;
        // minutes goes in as a plain decimal, so 90 gives cantidad_de_minutos=90.
        String serverURL = context.getResources().getString(R.string.serverURL) + "Parking?codigo_reserva=" + Uri.encode(reservationCode) + "&codigo_cupon=" + Uri.encode(couponCode) + "&cantidad_de_minutos=" + minutes;
        String attributes = "";

        HTTPConnectionManager.getInstance().getPOSTResponse(serverURL, attributes, null, new Response.Listener<String>() {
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
     * Builds one AssistanceAmex per array element and copies only the keys that are present, so an
     * absent key leaves that property at its default. An empty array gives an empty list, never
     * null.
     */
    public ArrayList<AssistanceAmex> parseAssistanceAmexEntity(JSONArray jsonArray) {
        ArrayList<AssistanceAmex> listAmex = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            AssistanceAmex assistAmex = new AssistanceAmex();

            // A JSONException for one element skips only that element and the loop goes on. This
            // happens when the element is not an object or a value can't be read as the needed
            // type; with three elements where the second is a plain number, the result holds two.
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


                // Adding only after every field is read means a half-filled object never enters
                // the list.
                listAmex.add(assistAmex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return listAmex;
    }
}
