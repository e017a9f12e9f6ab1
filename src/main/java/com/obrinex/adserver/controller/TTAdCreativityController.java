/*
 * Passes content downloads and disk reads to a TTAdCreativityDAO that it creates from the given
 * context, so callers need no DAO of their own.
 */
package com.obrinex.adserver.controller;

import android.content.Context;

import com.obrinex.adserver.dao.TTAdCreativityDAO;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.util.TTResultListener;

/**
 * Gets a content's files onto disk (or reads the ones already there) through TTAdCreativityDAO.
 */
public class TTAdCreativityController {

    private final TTAdCreativityDAO dao;

    public TTAdCreativityController(Context context) {
        dao = new TTAdCreativityDAO(context);
    }

    /**
     * Passes noAPICall and the listener through unchanged; the DAO decides what they do.
     */
    public void downloadContent(TTAdContentDTO content, Boolean noAPICall, TTResultListener<TTAdContentDTO> listener) {
        dao.downloadContent(content, noAPICall, listener);
    }

    public TTAdContentDTO loadContentDTOWithDownloadedData(TTAdContentDTO content) {
        return dao.loadContentDTOWithDownloadedData(content);
    }
}
