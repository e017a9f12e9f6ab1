/*
 * Gives a market category its icon by mapping its numeric string id to a drawable resource, and
 * stores these categories in ORMLite's marketCategory table. The id field and the base behaviour
 * come from Category.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "marketCategory")
public class MarketCategory extends Category {
    /**
     * No-argument constructor for ORMLite.
     */
    public MarketCategory() {
    }

    @Override
    public int getImage() {
        return getCategoryImage(id);
    }

    /**
     * Parses id as an int and picks a drawable from the switch. Ids without a case, such as 2, 3,
     * 6 or 7, keep the usefulinfo_icon_present default; for example, "10" gives
     * usefulinfo_icon_pharmacy. A null or non-numeric id makes Integer.parseInt throw
     * NumberFormatException before the switch runs.
     */
    public static int getCategoryImage(String id){
        int imageResource = R.drawable.usefulinfo_icon_present;

        switch (Integer.parseInt(id)){
            case 1:
                imageResource = R.drawable.usefulinfo_icon_gastronomy;
                break;
            case 4:
                imageResource = R.drawable.usefulinfo_icon_communications;
                break;
            case 5:
                imageResource = R.drawable.usefulinfo_icon_jewlery;
                break;
            case 8:
                imageResource = R.drawable.usefulinfo_icon_traveler;
                break;
            case 9:
                imageResource = R.drawable.usefulinfo_icon_kiosk;
                break;
            case 10:
                imageResource = R.drawable.usefulinfo_icon_pharmacy;
                break;
            case 11:
                imageResource = R.drawable.usefulinfo_icon_bookshop;
                break;
            case 12:
                imageResource = R.drawable.usefulinfo_icon_banks;
                break;
            case 13:
                imageResource = R.drawable.usefulinfo_icon_fuel;
                break;
            case 14:
                imageResource = R.drawable.usefulinfo_icon_store_category;
                break;
        }

        return imageResource;
    }
}
