/*
 * Bundles what describes one splash ad so it travels as one value: the creativity record, its
 * parsed config and its location on disk. It is a plain mutable holder; nothing checks that the
 * three belong together.
 */
package com.obrinex.ttadserver.models;

import com.obrinex.ttadserver.models.creativities_configs.CreativityConfig;

import java.io.File;

/**
 * The splash chosen by loadSplash: its creativity, its config.json and its unzipped folder.
 */
public class SplashData {

    private Creativity creativity;
    private CreativityConfig creativityConfig;
    private File file;

    public Creativity getCreativity() { return creativity; }

    public void setCreativity(Creativity creativity) { this.creativity = creativity; }

    public CreativityConfig getCreativityConfig() { return creativityConfig; }

    public void setCreativityConfig(CreativityConfig creativityConfig) { this.creativityConfig = creativityConfig; }

    public File getFile() { return file; }

    public void setFile(File file) { this.file = file; }
}
