package com.obrinex.adserver.util;

import com.obrinex.ttadserver.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Unzips a downloaded content (the same unzip as the older SDK's).
 */
public class ZipUtil {

    public static void unzip(File zip, File dir) throws IOException {
        Utils.unzip(zip, dir);
    }
}
