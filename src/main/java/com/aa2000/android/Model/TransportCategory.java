/*
 * Transport category stored in transportCategories, whose image comes from its id.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "transportCategories")
public class TransportCategory extends Category {


    /**
     * Parses the id as an integer, so a null or non-numeric id throws NumberFormatException. For
     * example, "4" gives the bus icon, while "7" falls through the switch and returns 0.
     */
    public static int getCategoryImage(String cat) {
        int image = 0;

        int whichImage;

        whichImage = Integer.parseInt(cat);

        switch (whichImage) {
            case 1:
                image = R.drawable.usefulinfo_icon_taxi; //taxis
                break;
            case 2:
                image = R.drawable.usefulinfo_icon_remis;  //remis
                break;
            case 3:
                image = R.drawable.usefulinfo_icon_transfers;  //transfers
                break;
            case 4:
                image = R.drawable.usefulinfo_icon_bus;  //BUS
                break;
            case 5:
                image = R.drawable.usefulinfo_icon_bicycle;  //Bicicleta
                break;
        }
        return image;
    }

    /**
     * Uses the id inherited from Category, so the same parsing rules apply.
     */
    @Override
    public int getImage() {
        return getCategoryImage(this.id);
    }
}
