package com.obrinex.adserver.view.ad;

import android.content.Context;
import android.os.Handler;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.model.TTAdPath;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contents of a space for the ad rows of a list: loads the space's list once, then gives each
 * slot key one ready content (programmatic or already on disk), in turn, and the same one again
 * for the same key.
 */
public class TTAdContentDataSource {

    private final Context context;
    private final Map<String, TTAdContentDTO> contentBySlot = new HashMap<>();
    private List<TTAdContentDTO> contents = new ArrayList<>();
    private int next;

    /** changed runs on the main thread when the list arrives and when one of its downloads lands. */
    public TTAdContentDataSource(String spaceId, Context context, final Runnable changed) {
        this.context = context;
        final Handler handler = new Handler(context.getMainLooper());
        TTAdServerManager.getInstance().loadContentList(spaceId, context, new TTAdServerManager.TTAdContentListLoadedListener() {
            @Override
            public void loaded(final List<TTAdContentDTO> listOfContent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contents = listOfContent;
                        changed.run();
                    }
                });
            }
        });
    }

    public boolean hasContent(String slotKey) {
        return contentBySlot.containsKey(slotKey);
    }

    /** The content of the slot, or null while none is ready. */
    public TTAdContentDTO getNextContent(String slotKey) {
        if (contentBySlot.containsKey(slotKey)) {
            return contentBySlot.get(slotKey);
        }
        for (int i = 0; i < contents.size(); i++) {
            int index = (next + i) % contents.size();
            TTAdContentDTO content = contents.get(index);
            if (content.isProgrammatic() || new File(new TTAdPath(content, context).getLocalPath()).exists()) {
                if (!content.isProgrammatic()) {
                    TTAdServerManager.getInstance().fillContentDTOAlreadyDownloaded(content);
                }
                next = index + 1;
                contentBySlot.put(slotKey, content);
                return content;
            }
        }
        return null;
    }
}
