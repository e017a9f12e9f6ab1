package com.aa2000.android.Util;

import android.content.Context;

import com.aa2000.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date utilities class
 */
public class DateUtils {

    /**
     * Gets current date and compares to date given as parameter. If the date given is a atleast one day before today, method returns true
     */
    public static boolean aDayHasPast(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Adds one calendar day. For 5 March 10:00 the result is true only strictly after 6 March
        // 10:00.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Date currentDate = Calendar.getInstance().getTime();
        Date flightStatusDate = cal.getTime();
        return currentDate.after(flightStatusDate);
    }

    /**
     * Gets the date from the String dateString and checks if a day has passed by comparing to the current date  (previous to it of course)
     * @param dateString
     * @return true if the current date is after <dateString> + 1 day
     */
    public static boolean aDayHasPast(String dateString){
        if(dateString==null || dateString.isEmpty()) return false;
        // An unparseable string makes the parser return null, in which case false is returned.
        Calendar cal = getDateFromServiceDateFormat(dateString);
        if(cal==null) return false;
        return aDayHasPast(cal.getTime());
    }

    /**
     * Gets a date String and instantiates a Calendar with that date, the received date should come from the Services (format dd/MM HH:mm or dd/MM/yyyy HH:mm)
     * The year is always set to the current year. Returns null if the string can't be parsed.
     */
    public static Calendar getDateFromServiceDateFormat(String dateString){
        Calendar calFlightDeparture;
        calFlightDeparture = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat;
        // Strings of at least 16 characters ("dd/MM/yyyy HH:mm") get the year format. "05/12 10:30" (11
        // characters) uses the short one.
        if(dateString.length()>=16){
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        }else{
            simpleDateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
        }

        Date dt;
        try {
            dt = simpleDateFormat.parse(dateString);
            calFlightDeparture.setTime(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        //change the year
        calFlightDeparture.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        return calFlightDeparture;
    }


    /**
     * Gets a Calendar and returns a string with the date (format: dd/MM/YYYY)
     */
    public static String getDateFormatForSearch(Calendar cal){
        StringBuilder sb = new StringBuilder();
        Integer day = cal.get(Calendar.DAY_OF_MONTH);
        if (day.toString().length() == 1) {
            sb.append("0");
        }

        sb.append(day);
        sb.append("/");
        Integer month = cal.get(Calendar.MONTH) + 1;
        if (month.toString().length() == 1) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("/");
        sb.append(cal.get(Calendar.YEAR));
        return sb.toString();
    }

    /**
     * Formats a Calendar with the format from R.string.MMMMddyyyy
     */
    public static String getDateMMMMddYYYYFromServiceDate(Context context,Calendar cal){
        String format = context.getString(R.string.MMMMddyyyy);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format,Locale.getDefault());
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * Parses a service date String and formats it with the format from R.string.MMMddyyyy
     */
    public static String getDateMMMddYYYYFromServiceDate(Context context,String serviceDate){
        String format = context.getString(R.string.MMMddyyyy);
        SimpleDateFormat formatter = new SimpleDateFormat(format,Locale.getDefault());
        // Null from the parser for bad input gives an empty text here, and the same holds in the
        // two methods below.
        Calendar cal = DateUtils.getDateFromServiceDateFormat(serviceDate);
        if(cal==null) return "";
        return formatter.format(cal.getTime());
    }

    /**
     * Parses a service date String and returns the first characters of its "dd MMMM" form in upper case (06 DEC)
     * @param context
     * @param serviceDate dd/MM/yyyy
     * @return String dd MMM
     */
    public static String getDateddMMFromServiceDate(Context context,String serviceDate){
        String format = "dd MMMM";
        SimpleDateFormat formatter = new SimpleDateFormat(format,Locale.getDefault());
        Calendar cal = DateUtils.getDateFromServiceDateFormat(serviceDate);
        if(cal==null) return "";
        String date = formatter.format(cal.getTime()).toUpperCase();
        // Keeps 6 characters: the two-digit day, a space and the first three letters of the
        // localized month. "06 DECEMBER" becomes "06 DEC".
        return date.length()>5 ? date.substring(0,6) : date.substring(0,5);
    }


    /**
     *  Formats the hour of a Date (format: HH:mm)
     */
    public static String getHHmmFromDate(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
        return formatter.format(date);
    }

    /**
     *  Get Hour from ServiceDate (format: HH:mm)
     */
    public static String getHHmmFromServiceDate(String date){
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.getDefault());
        Calendar cal = DateUtils.getDateFromServiceDateFormat(date);
        if(cal==null) return "";
        return formatter.format(cal.getTime());
    }

}
