/*
 * Models one flight as parsed from JSON by Gson, stored by ORMLite in the flights table, and
 * passed between Android components as a Parcelable. A type field, one of three constants, marks
 * an instance as a flight or as a DATE_TYPE or EMPTY_LIST item, and the one-string constructor
 * builds a DATE_TYPE instance that holds only a date. For search, contains() cleans a query and
 * fuzzy-matches each word against six text fields, leaving score and scoreTotal on the instance.
 * compareTo sorts by those two values, so contains must run on every flight with the same query
 * before sorting.
 */
package com.aa2000.android.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.Utils;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.Normalizer;
import java.util.Calendar;
import java.util.List;

import me.xdrop.fuzzywuzzy.FuzzySearch;

/**
 * Clase que representa un vuelo.
 * Tambien es una entity para la base de datos.
 */

@DatabaseTable(tableName = "flights")
public class Flight implements Parcelable,Comparable<Flight> {

    /**
     * These are the values type can take; type defaults to FLIGHT_TYPE and travels through the
     * parcel, but it is not a database column.
     */
    public static final int EMPTY_LIST  = 0;
    public static final int FLIGHT_TYPE = 1;
    public static final int DATE_TYPE   = 2;

    private int type = FLIGHT_TYPE;

    private boolean hasHighScore;

    /**
     * Holds the highest ratio above MIN_SCORE that fuzzySearch has recorded for the last query.
     * contains() may add the number of matched words to it, and compareTo sorts by it first.
     */
    private int score = 0;

    /**
     * Sum, over each query word that matched at least one field, of that word's above-threshold
     * ratios across the six fields; compareTo uses it only to break ties in score, and contains
     * resets it to 0.
     */
    private int scoreTotal = 0;

    /**
     * Result slot of the latest fuzzySearch call: that call's ratio when it beat MIN_SCORE, else
     * 0; contains reads it right after each call to add up one word's score.
     */
    private int fuzzyCurrentScore = 0;

    /**
     * A ratio must be strictly greater than this to count, so 40 fails and 41 matches.
     */
    public static final int MIN_SCORE = 40;

    /**
     * Builds an item of the given kind with every data field null.
     */
    public Flight(int type) {
        this.type = type;
    }

    /**
     * ORMLite builds rows read from the database through this no-argument constructor.
     */
    public Flight() {
        //It's required
    }

    /**
     * Primary key of the flights table, and the only field equals compares.
     */
    @DatabaseField(columnName = "id", id = true)
    @SerializedName("id")
    private String id;

    @DatabaseField(columnName = "sector")
    @SerializedName("sector")
    private String sector;

    @DatabaseField(columnName = "logo")
    @SerializedName("logo")
    private String logo;

    @DatabaseField(columnName = "aerolinea")
    @SerializedName("aerolinea")
    private String airline;

    @DatabaseField(columnName = "idaerolinea")
    @SerializedName("idaerolinea")
    private String idaerolinea;

    @DatabaseField(columnName = "stda")
    @SerializedName("stda")
    private String originalDate;

    @DatabaseField(columnName = "termsec")
    @SerializedName("termsec")
    private String terminal;

    @DatabaseField(columnName = "gate")
    @SerializedName("gate")
    private String gate;

    /**
     * getDestinationAirport compares this with "A"; any other value is handled as not an arrival.
     */
    @DatabaseField(columnName = "mov")
    @SerializedName("mov")
    private String arrivalOrDeparture;

    @DatabaseField(columnName = "estin")
    @SerializedName("estin")
    private String statusEnglish;

    @DatabaseField(columnName = "nro")
    @SerializedName("nro")
    private String flightNumber;

    @DatabaseField(columnName = "color")
    @SerializedName("color")
    private String color;

    @DatabaseField(columnName = "destorig")
    @SerializedName("destorig")
    private String destinyOrigin;

    @DatabaseField(columnName = "estes")
    @SerializedName("estes")
    private String statusSpanish;

    @DatabaseField(columnName = "atda")
    @SerializedName("atda")
    private String landingTime;

    @DatabaseField(columnName = "etda")
    @SerializedName("etda")
    private String estimatedTime;

    @DatabaseField(columnName = "estbr")
    @SerializedName("estbr")
    private String statusPotuguese;

    @DatabaseField(columnName = "arpt")
    @SerializedName("arpt")
    private String airport;

    /**
     * Saved in the database but given no SerializedName, so Gson maps it under the Java field
     * name.
     */
    @DatabaseField(columnName = "isTracking")
    private boolean isTracking;

    /**
     * Neither a database column nor written to the parcel, so it stays null after a load or an
     * unparcel unless set again.
     */
    private List<Connection> conections;

    @DatabaseField(columnName = "belt")
    @SerializedName("belt")
    private String cintaDeEquipaje;

    @DatabaseField(columnName = "IATAdestorig")
    @SerializedName("IATAdestorig")
    private String destIATA;

    @DatabaseField(columnName = "chk_from")
    @SerializedName("chk_from")
    private String chkFrom;

    @DatabaseField(columnName = "chk_to")
    @SerializedName("chk_to")
    private String chkTo;

    public String getChkFrom() {
        return chkFrom;
    }

    public String getChkTo() {
        return chkTo;
    }

    public void setChkFrom(String chkFrom) {
        this.chkFrom = chkFrom;
    }

    public void setChkTo(String chkTo) {
        this.chkTo = chkTo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAirline() {
        return airline;
    }

    public void setAirline(String airline) {
        this.airline = airline;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public Calendar getOriginalCalendarDate() {
        return DateUtils.getDateFromServiceDateFormat(originalDate);
    }

    public void setOriginalDate(String originalDate) {
        this.originalDate = originalDate;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getArrivalOrDeparture() {
        return arrivalOrDeparture;
    }

    public void setArrivalOrDeparture(String arrivalOrDeparture) {
        this.arrivalOrDeparture = arrivalOrDeparture;
    }

    public String getStatusEnglish() {
        return statusEnglish;
    }

    public void setStatusEnglish(String statusEnglish) {
        this.statusEnglish = statusEnglish;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDestinyOrigin() {
        return destinyOrigin;
    }

    public void setDestinyOrigin(String destinyOrigin) {
        this.destinyOrigin = destinyOrigin;
    }

    public String getStatusSpanish() {
        return statusSpanish;
    }

    public void setStatusSpanish(String statusSpanish) {
        this.statusSpanish = statusSpanish;
    }

    public String getLandingTime() {
        return landingTime;
    }

    public void setLandingTime(String landingTime) {
        this.landingTime = landingTime;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public String getStatusPotuguese() {
        return statusPotuguese;
    }

    public void setStatusPotuguese(String statusPotuguese) {
        this.statusPotuguese = statusPotuguese;
    }

    public String getIdaerolinea() {
        return idaerolinea;
    }

    /**
     * Builds a DATE_TYPE instance whose only data is the given date string.
     */
    public Flight(String originalDate) {
        this.originalDate = originalDate;
        this.type = DATE_TYPE;
    }

    public int getScore() {
        return score;
    }

    //FUZZY

    public boolean contains(String query) {

        // Returns true when at least one query word matches any of the six fields: flight number,
        // destination or origin, destination IATA, airline, airport and airline id. Afterwards
        // score holds the best single ratio plus the count of matched words, and scoreTotal the
        // summed ratios.
        boolean contains = false;

        Log.e("FUZZY", "query original: " + query);
        // query must be non-null, since the cleaner passes null through and toUpperCase follows.
        query = this.removeSpacialCharacters(query);
        query = query.toUpperCase();
        Log.e("FUZZY", "query NRE: " + query);

        // Splitting on one space leaves empty entries for doubled spaces, e.g. "AEP  MIA" gives
        // three entries with an empty middle one, which the check below skips.
        String[] aQuery = query.split(" ");

        // Both totals restart at 0 so scores from an earlier query cannot carry over into sorting.
        scoreTotal = 0;
        this.score = 0;
        int sumaPalabras = 0;

        for (int i = 0; i < aQuery.length; i++) {

            Log.e("FUZZY", "contains: INIT ciclo: " + i);

            if (TextUtils.isEmpty(aQuery[i])) {

                Log.e("FUZZY", "query RECHAZADO: " + aQuery[i]);

            } else {

                boolean flightNumber = fuzzySearch(removeSpacialCharacters(this.flightNumber), aQuery[i]);

                // This local score shadows the field and holds only the current word's sum of
                // field ratios; each fuzzySearch resets fuzzyCurrentScore first, so a non-matching
                // field adds 0.
                int score = this.fuzzyCurrentScore;

                boolean destinyOrigin = fuzzySearch(removeSpacialCharacters(this.destinyOrigin), aQuery[i]);

                score += this.fuzzyCurrentScore;

                boolean destIATA = fuzzySearch(removeSpacialCharacters(this.destIATA), aQuery[i]);

                score += this.fuzzyCurrentScore;

                boolean airline = fuzzySearch(removeSpacialCharacters(this.airline), aQuery[i]);

                score += this.fuzzyCurrentScore;

                boolean airport = fuzzySearch(removeSpacialCharacters(this.airport), aQuery[i]);

                score += this.fuzzyCurrentScore;

                boolean id = fuzzySearch(removeSpacialCharacters(this.idaerolinea), aQuery[i]);

                score += this.fuzzyCurrentScore;

                // Worked example: if the word scores 100 on the flight number, 55 on the airline
                // and at most 40 elsewhere, found is true, the local sum is 155, and the field
                // score becomes 100 unless an earlier word beat it.
                boolean found = flightNumber || destinyOrigin || destIATA || airline || airport || id;

                // Only words that hit at least one field add to the word count and to scoreTotal.
                if (found) {
                    sumaPalabras++;

                    scoreTotal += score;
                }

                // Basta con que alguna palabra coincida
                contains = contains || found;

                Log.e("FUZZY", "contains: END");

                Log.e("FUZZY", "SCORE: " + this.score);

                Log.e("FUZZY", "SCORE TOTAL: " + scoreTotal);

                Log.e("FUZZY", "flightNumber: " + flightNumber + ", destinyOrigin: " + destinyOrigin + ", destIATA: " + destIATA + ", airline: " + airline + ", airport: " + airport);
            }
        }

        // The word-count bonus is added only when some ratio passed the threshold; continuing the
        // example, two matched words raise 100 to 102.
        if (this.score > MIN_SCORE) {
            this.score += sumaPalabras;
        }

        Log.e("FUZZY", "SCORE TOTAL: " + this.score);

        Log.e("FUZZY", "SCORE TOTAL con suma de palabras por coincidencias: " + this.scoreTotal);

        return contains;
    }

    /**
     * Scores one field against one query word with FuzzySearch.ratio, a 0 to 100 similarity, and
     * returns whether it beats MIN_SCORE. As side effects it raises the field score to the best
     * ratio seen and leaves this ratio, or 0, in fuzzyCurrentScore.
     */
    private boolean fuzzySearch(String word, String query) {

        boolean contains = false;

        this.fuzzyCurrentScore = 0;

        int score = FuzzySearch.ratio(word, query);

        Log.e("FUZZY", "word: " + word + ", query: " + query + "... SCORE: " + score);

        if (score > MIN_SCORE) {

            if (score > this.score) {
                this.score = score;
            }

            this.fuzzyCurrentScore = score;

            contains = true;
        } else {
            contains = false;
        }

        return contains;
    }

    /**
     * Delegates to limpiarAcentos, so the result comes back uppercased, and null for null input.
     */
    public String removeSpacialCharacters(String word) {
        word = limpiarAcentos(word);

        return word;
    }

    /**
     * For example "CÓRDOBA" becomes "CORDOBA" because the split-off accent is removed, while "Ñ"
     * keeps its combining tilde and recomposes to "Ñ".
     */
    public String limpiarAcentos(String cadena) {
        String limpio = null;
        if (cadena != null) {
            String valor = cadena;
            valor = valor.toUpperCase();
            // Normalizar texto para eliminar acentos, dieresis, cedillas y tildes
            limpio = Normalizer.normalize(valor, Normalizer.Form.NFD);
            // Quitar caracteres no ASCII excepto la enie, interrogacion que abre, exclamacion que abre, grados, U con dieresis.
            limpio = limpio.replaceAll("[^\\p{ASCII}(N\u0303)(n\u0303)(\u00A1)(\u00BF)(\u00B0)(U\u0308)(u\u0308)]", "");
            // Regresar a la forma compuesta, para poder comparar la enie con la tabla de valores
            limpio = Normalizer.normalize(limpio, Normalizer.Form.NFC);
        }
        return limpio;
    }

    /**
     * Strips the uppercase words VUELOS, VUELO and BUSCAR and every space; VUELOS goes first so
     * "VUELOS" is not cut down to "S". For example "BUSCAR VUELO AR1234" becomes "AR1234".
     * Lowercase words are left as they are.
     */
    public String remove(String palabra) {
        return palabra.replace("VUELOS", "").replace("VUELO", "").replace("BUSCAR", "").replaceAll(" ", "");
    }

    /**
     * Picks the status text by the string from Utils.getLanguage: three Spanish spellings give
     * statusSpanish, two Portuguese ones give statusPotuguese, and anything else gives
     * statusEnglish. The language must be non-null, since a switch on a null String throws.
     */
    public String getStatus(Context context) {
        String status;

        switch (Utils.getLanguage(context)) {
            case "espa\u00f1ol":
                status = getStatusSpanish();
                break;

            case "es":
                status = getStatusSpanish();
                break;

            case "spanish":
                status = getStatusSpanish();
                break;

            case "portugu\u00eas":
                status = getStatusPotuguese();
                break;

            case "pt":
                status = getStatusPotuguese();
                break;

            default:
                status = getStatusEnglish();
                break;
        }

        return status;
    }

    public String getAirport() {
        return airport;
    }

    public boolean isTracking() {
        return isTracking;
    }

    public void setTracking(boolean tracking) {
        isTracking = tracking;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public List<Connection> getConections() {
        return conections;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setConections(List conections) {
        this.conections = conections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order, so adding, removing or moving a field here needs the same change there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.sector);
        dest.writeString(this.logo);
        dest.writeString(this.airline);
        dest.writeString(this.originalDate);
        dest.writeString(this.terminal);
        dest.writeString(this.gate);
        dest.writeString(this.arrivalOrDeparture);
        dest.writeString(this.statusEnglish);
        dest.writeString(this.flightNumber);
        dest.writeString(this.color);
        dest.writeString(this.destinyOrigin);
        dest.writeString(this.statusSpanish);
        dest.writeString(this.landingTime);
        dest.writeString(this.estimatedTime);
        dest.writeString(this.statusPotuguese);
        dest.writeString(this.airport);
        // The flag is written as one byte, 1 for true, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.isTracking ? (byte) 1 : (byte) 0);
        dest.writeString(this.cintaDeEquipaje);
        dest.writeString(this.destIATA);
        dest.writeString(this.chkFrom);
        dest.writeString(this.chkTo);
        dest.writeString(this.idaerolinea);
        dest.writeInt(this.type);
    }

    /**
     * Rebuilds a flight in writeToParcel's order; fields that are not written keep their defaults,
     * so both scores are 0 and conections is null.
     */
    protected Flight(Parcel in) {
        this.id = in.readString();
        this.sector = in.readString();
        this.logo = in.readString();
        this.airline = in.readString();
        this.originalDate = in.readString();
        this.terminal = in.readString();
        this.gate = in.readString();
        this.arrivalOrDeparture = in.readString();
        this.statusEnglish = in.readString();
        this.flightNumber = in.readString();
        this.color = in.readString();
        this.destinyOrigin = in.readString();
        this.statusSpanish = in.readString();
        this.landingTime = in.readString();
        this.estimatedTime = in.readString();
        this.statusPotuguese = in.readString();
        this.airport = in.readString();
        this.isTracking = in.readByte() != 0;
        this.cintaDeEquipaje = in.readString();
        this.destIATA = in.readString();
        this.chkFrom = in.readString();
        this.chkTo = in.readString();
        this.idaerolinea = in.readString();
        this.type = in.readInt();
    }

    /**
     * Parcelable requires this creator so Android can rebuild flights and flight arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<Flight> CREATOR = new Parcelable.Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel source) {
            return new Flight(source);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }
    };

    /**
     * Two flights are equal when their ids are equal; every other field, scores included, is
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        Flight w = (Flight) o;

        return (w.getId().equals(this.getId()));
    }

    public String getCintaDeEquipaje() {
        return cintaDeEquipaje;
    }

    public String getDestIATA() {
        return destIATA;
    }

    public String getDestinationAirport(Context context){
        // arrivalOrDeparture must be non-null. Arrivals ("A") report the flight's own airport's short
        // name, and anything else returns destIATA.
        if(getArrivalOrDeparture().equals("A")){
            return getAirport();
        }
        else
        {
            return destIATA;
        }
    }

    /**
     * Reads the score left by the last contains call; since the word bonus is part of score, a
     * best ratio of 89 with two matched words gives 91 and passes.
     */
    public boolean hasHighScore(){
        if(score>90){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Sorts higher scores first: with this.score 80 and o.score 95 it returns 15, placing this
     * after o. Equal scores fall back to scoreTotal, larger first, and give 0 when both are equal.
     */
    @Override
    public int compareTo(@NonNull Flight o) {
        if(o.score==score){
            if(o.scoreTotal>scoreTotal){
                return 1;
            }
            else if (o.scoreTotal<scoreTotal){
                return -1;
            }
            else{
                return 0;
            }
        }
        else{
            return o.score - this.score;
        }
    }
}
