/*
 * Downloads ad creative archives, unpacks them on local storage and loads their config.json into
 * the content object. Both download methods first attach a TTAdPath to the DTO. They treat the
 * creative as present only when both the unpacked directory and its config.json exist. Otherwise,
 * unless noAPICall is set, they fetch the archive from the content URL through Retrofit and write
 * it to the path's zip location. process then unzips it, deletes the archive and parses the config
 * into properties. The Retrofit instance and context come from TTGenericDAO.
 */
package com.obrinex.adserver.dao;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTAdCreativityPropertiesDTO;
import com.obrinex.adserver.model.TTAdPath;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.adserver.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class TTAdCreativityDAO extends TTGenericDAO {

    public TTAdCreativityDAO(Context context) {
        super(context);
    }

    /**
     * Blocking variant: the HTTP call runs on the calling thread, so it cannot run on Android's
     * main thread. With noAPICall and nothing on disk it reports success(null). On an HTTP error
     * or IOException the listener gets error(null).
     */
    public void downloadContentSync(final TTAdContentDTO content, Boolean noAPICall, final TTResultListener<TTAdContentDTO> listener) {
        // Mutates the caller's DTO, and every later path lookup here, including process, reads
        // this path.
        content.setPath(new TTAdPath(content, getContext()));
        File unzipFile = new File(content.getPath().getLocalPath());
        File configJson = new File(content.getPath().getLocalPath() + "/config.json");
        // A directory without config.json, for example one left by an interrupted unzip, counts as
        // missing and triggers a new download.
        if (!unzipFile.exists() || !configJson.exists()) {
            if (!noAPICall) {
                TTAdCreativityREST service = getRetrofit().create(TTAdCreativityREST.class);
                Call<ResponseBody> call = service.downloadFileWithDynamicUrlSync(content.getContentURL());
                try {
                    Response<ResponseBody> response = call.execute();
                    if (response.isSuccessful()) {
                        // If unzipping later fails, success still fires, with the content returned
                        // without properties.
                        if (writeResponseBodyToDisk(response.body(), content.getPath().getZipURL())) {
                            Log.d("TTAdServer", "Creativity downloaded Sync");
                            listener.success(process(content));
                        } else {
                            listener.error(null);
                        }
                    }else{
                        Log.d("TTAdServer", "Download error");
                        listener.error(null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.error(null);
                }
            } else
                listener.success(null);
        } else
            listener.success(process(content));
    }

    /**
     * No network here: properties are filled only if the unpacked directory or the zip already
     * exists on disk.
     */
    public TTAdContentDTO loadContentDTOWithDownloadedData(final TTAdContentDTO content) {
        content.setPath(new TTAdPath(content, getContext()));
        return process(content);
    }

    /**
     * Asynchronous variant: process, and so the unzip, runs in Retrofit's callback. With noAPICall
     * and nothing on disk it reports error(null), unlike the blocking variant. Network failures
     * are logged and reported as error(null).
     */
    public void downloadContent(final TTAdContentDTO content, Boolean noAPICall, final TTResultListener<TTAdContentDTO> listener) {
        content.setPath(new TTAdPath(content, getContext()));
        File unzipFile = new File(content.getPath().getLocalPath());
        File configJson = new File(content.getPath().getLocalPath() + "/config.json");
        if (!unzipFile.exists() || !configJson.exists()) {
            if (!noAPICall) {
                TTAdCreativityREST service = getRetrofit().create(TTAdCreativityREST.class);
                Call<ResponseBody> call = service.downloadFileWithDynamicUrlSync(content.getContentURL());
                // enqueue returns at once, and the listener is called later from Retrofit's
                // callback.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (writeResponseBodyToDisk(response.body(), content.getPath().getZipURL())) {
                                Log.d("TTAdServer", "Creativity downloaded Async");
                                listener.success(process(content));
                            } else {
                                listener.error(null);
                            }
                        }else{
                            Log.d("TTAdServer", "Download error");
                            listener.error(null);
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("TTAdServer", "error");
                        listener.error(null);
                    }
                });
            } else
                listener.error(null);
        } else
            listener.success(process(content));
    }

    /**
     * The zip is deleted whether or not unzipping worked. When unzip fails, the partial directory
     * is removed too, so the next call sees it missing and downloads again. With no zip but an
     * existing directory, it only reads config.json.
     */
    private TTAdContentDTO process(TTAdContentDTO content) {
        File zipFile = new File(content.getPath().getZipURL());
        File unzipFile = new File(content.getPath().getLocalPath());
        if (zipFile.exists()) {
            try {
                ZipUtil.unzip(zipFile, unzipFile);
            } catch (IOException e) {
                e.printStackTrace();
                deleteRecursive(unzipFile);
            }
            zipFile.delete();
        }
        if (unzipFile.exists())
            return loadContentFromDisk(content, unzipFile);
        else
            return content;
    }

    /**
     * A missing config.json or bad JSON is printed and the content is returned with its properties
     * unchanged. The reader is closed in finally on both paths.
     */
    private TTAdContentDTO loadContentFromDisk(TTAdContentDTO content, File unzipFile) {
        Gson gson = new Gson();
        JsonReader jsonReader = null;
        try {
            jsonReader =
                    new JsonReader(new FileReader(unzipFile.getAbsoluteFile() + "/config.json"));
            TTAdCreativityPropertiesDTO propertiesDTO = gson.fromJson(jsonReader, TTAdCreativityPropertiesDTO.class);
            content.setProperties(propertiesDTO);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Depth-first: children go before the parent because File.delete fails on a non-empty
     * directory. For a plain file, listFiles returns null and only the file is deleted.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the body in 4096-byte chunks and logs a running total each time. fileSize is only
     * logged, and it can be -1 when the length is unknown. Read or write failures return false
     * through the inner catch, while failures while closing the streams reach the outer catch.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String ZipPath) {
        try {
            File fileZip = new File(ZipPath);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] filereader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(fileZip);
                while (true) {
                    int read = inputStream.read(filereader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(filereader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("TTAdServer", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Log.d("TTAdServer", "FAILED TO SAVE " + e.getLocalizedMessage());
            System.out.println("FAILED TO SAVE " + e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        }

    }

    private interface TTAdCreativityREST {
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
    }


}
