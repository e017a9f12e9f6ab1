/*
 * Caches the SDK's platform configuration in an SQLite database of eight tables: geofences,
 * beacons, groups with their beacon links, campaigns, experiences, targets and rules. Save methods
 * insert new rows, and update methods rewrite existing rows by _id. Read methods rebuild model
 * objects; getExperienceFromCursor also pulls in each experience's geofence or group, its target
 * and that target's rules through further queries. Every list reader returns null, not an empty
 * list, when no row matches. Foreign keys are switched on in onOpen, so parents must be stored
 * before their children, and children must be removed before any parent whose key does not
 * cascade.
 */
package io.velnovo.sdk.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.helper.JSONUtils;
import io.velnovo.sdk.android.model.Beacon;
import io.velnovo.sdk.android.model.Campaign;
import io.velnovo.sdk.android.model.DataConstants;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.model.Geofence;
import io.velnovo.sdk.android.model.Group;
import io.velnovo.sdk.android.model.InfoData;
import io.velnovo.sdk.android.model.InfoPlatform;
import io.velnovo.sdk.android.model.Rule;
import io.velnovo.sdk.android.model.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance serves both reads and writes. Every method gets the database from SQLiteOpenHelper,
 * which opens it on first use and then reuses the open handle, so no connection is ever passed in.
 */
public class PlatformDatabaseHelper extends SQLiteOpenHelper implements DataConstants {

	private static final String TAG = "PlatformDatabaseHelper";

	
	private static final String DATABASE_NAME = "PlatformDatabase";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade drops
	 * all eight tables and their rows; nothing is migrated.
	 */
	private static final int DATABASE_VERSION = 3;

	  
    // Creation statement for beacon table
    private static final String CREATE_TABLE_BEACON = "CREATE TABLE _BEACON(_id TEXT PRIMARY KEY,"
            + "uuid TEXT,"
			+ "major TEXT,"
			+ "minor TEXT,"
			+ "updated DATETIME )";
    
    
    // Creation statement for geofence table
    private static final String CREATE_TABLE_GEOFENCE = "CREATE TABLE _GEOFENCE(_id TEXT PRIMARY KEY,"
            + "latitude DOUBLE,"
			+ "longitude DOUBLE,"
			+ "radius DOUBLE,"
			+ "updated DATETIME )";

    
	// Creation statement for group table
	private static final String CREATE_TABLE_GROUP = "CREATE TABLE _GROUP(_id TEXT PRIMARY KEY,"
            + "type TEXT,"
			+ "updated DATETIME )";
	
	// Creation statement for group beacon table
	private static final String CREATE_TABLE_GROUP_BEACONS = "CREATE TABLE _GROUPBEACONS(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "groupId TEXT,"
			+ "beaconId TEXT , "
			+ "FOREIGN KEY (groupId) REFERENCES _GROUP(_id) ON DELETE CASCADE, "
			+ "FOREIGN KEY (beaconId) REFERENCES _BEACON(_id) ON DELETE CASCADE) ";
	
	
	// Creation statement for campaign table
	private static final String CREATE_TABLE_CAMPAIGN = "CREATE TABLE _CAMPAIGN(_id TEXT PRIMARY KEY,"
            + "startDate DATETIME,"
			+ "endDate DATETIME,"
			+ "updated DATETIME )";

	// Creation statement for experience table
	private static final String CREATE_TABLE_EXPERIENCE = "CREATE TABLE _EXPERIENCE(_id TEXT PRIMARY KEY,"
            + "campaignId TEXT,"
			+ "action TEXT,"
			+ "message TEXT,"
			+ "customMessage TEXT,"
			+ "url TEXT,"
			+ "type TEXT,"
			+ "event TEXT,"
			+ "groupId TEXT,"
			+ "geofenceId TEXT,"
			+ "deliverOnce INTEGER,"
			+ "repeatTime INTEGER,"
			+ "residenceTime INTEGER,"
			+ "initNotificationTime INTEGER,"

			+ "delayTrigger INTEGER,"
			+ "schedule TEXT,"
			
			+ "lastNotificationTime DATE,"
			+ "experienceFilePath TEXT,"
			+ "updated DATETIME, "
			
			+ " FOREIGN KEY (campaignId) REFERENCES _CAMPAIGN(_id) ON DELETE CASCADE,"
			+ "FOREIGN KEY (groupId) REFERENCES _GROUP(_id),"
			+ "FOREIGN KEY (geofenceId) REFERENCES _GEOFENCE(_id))";
	
	
	// Creation statement for target table
	private static final String CREATE_TABLE_TARGET = "CREATE TABLE _TARGET(_id TEXT PRIMARY KEY,"
            + "condition TEXT,"
			+ "showWithoutProfile INTEGER,"
			+ "experienceId TEXT, "
			+ "FOREIGN KEY(experienceId) REFERENCES _EXPERIENCE(_id) ON DELETE CASCADE)";
	
	
	// Creation statement for rule table
	private static final String CREATE_TABLE_RULE = "CREATE TABLE _RULE(_id TEXT  PRIMARY KEY,"
			+ "property TEXT,"
			+ "operator TEXT,"
			+ "value TEXT,"
            + "targetId TEXT, "
			+ "FOREIGN KEY(targetId) REFERENCES _TARGET(_id) ON DELETE CASCADE)";
	

    
	
    /**
     * No database is opened here. The file is created or upgraded on the first getReadableDatabase
     * or getWritableDatabase call made by one of the methods below.
     */
    public PlatformDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Quotes a value as an SQL string literal, escaping embedded quotes
    private static String toSqlLiteral(String value)
    {
        // String.valueOf turns a null argument into the text null, so a null id is quoted as
        // 'null' and matches only that text, never an SQL NULL. An embedded quote is doubled, so
        // a'b becomes 'a''b'. The queries below splice these literals into the SQL rather than
        // binding arguments.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // creating required tables
        db.execSQL(CREATE_TABLE_GEOFENCE);                		
        // Tables are created with referenced ones first: geofence and beacon, then group and its
        // beacon links, then campaign, experience, target and rule.
        db.execSQL(CREATE_TABLE_BEACON);                		                		
        db.execSQL(CREATE_TABLE_GROUP);                                		
        db.execSQL(CREATE_TABLE_GROUP_BEACONS);      
        db.execSQL(CREATE_TABLE_CAMPAIGN);
        db.execSQL(CREATE_TABLE_EXPERIENCE);        
        db.execSQL(CREATE_TABLE_TARGET);        
        db.execSQL(CREATE_TABLE_RULE);        
        
        Log.d(TAG,"Database created success");                
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {        
    	// Tables are dropped children first, the reverse of onCreate's order. onCreate then
    	// rebuilds them empty, so every cached entity is discarded on a version change.
    	db.execSQL("DROP TABLE IF EXISTS _RULE");
    	db.execSQL("DROP TABLE IF EXISTS _TARGET");    	
    	db.execSQL("DROP TABLE IF EXISTS _EXPERIENCE");
    	db.execSQL("DROP TABLE IF EXISTS _CAMPAIGN");    	
        db.execSQL("DROP TABLE IF EXISTS _GROUPBEACONS");        
        db.execSQL("DROP TABLE IF EXISTS _GROUP");
        db.execSQL("DROP TABLE IF EXISTS _BEACON"); 
        db.execSQL("DROP TABLE IF EXISTS _GEOFENCE");

        // Create tables
        onCreate(db);
        
        Log.d(TAG,"Database upgraded success");
        
        // Once the tables are empty, the last asset and campaign update marks kept by
        // AnalyticsDatabaseHelper are set back to the epoch, Date(0). That helper is built on the
        // Velnovo singleton's application context and closed straight after. If no InfoPlatform is
        // returned, nothing is reset.
        AnalyticsDatabaseHelper analyticsDatabaseHelper = 
        		new AnalyticsDatabaseHelper(Velnovo.getInstance().getApplicationContext());
        InfoPlatform infoPlatform = analyticsDatabaseHelper.getInfoPlatform();
        if(infoPlatform!=null)
        {
        	infoPlatform.setLastAssetUpdated(new Date(0));
        	infoPlatform.setLastCampaignUpdated(new Date(0));
        	analyticsDatabaseHelper.updateInfoPlatform(infoPlatform);
        }        
        analyticsDatabaseHelper.closeDB();
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) 
    {        
        super.onOpen(db);
        db.execSQL("PRAGMA foreign_keys=ON"); 
        
    }  
    
    
    public void closeDB() 
    {
        // getReadableDatabase returns the helper's cached handle, opening it if needed, and that
        // handle is closed. Any later call to a method here reopens it.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }    
       
    
    /**
     * Saving new Geofence
     */
    public void saveGeofence(Geofence geofence)
    {
        // If _id is already stored, insert leaves the existing row untouched and returns -1
        // instead of throwing, so changed geofences must go through updateGeofence. Dates are
        // stored as the text JSONUtils.date2String produces and are read back with
        // defaultStringToDate.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", geofence.get_id());
        values.put("latitude", geofence.getLatitude());
        values.put("longitude", geofence.getLongitude());
        values.put("radius", geofence.getRadius());
        values.put("updated", JSONUtils.date2String(geofence.getUpdated()));
        db.insert("_GEOFENCE", null, values);
        Log.d(TAG,"Geofence saved success->"+geofence);
    }
        
    
    public void updateGeofence(Geofence geofence)
    {
        // _id appears only in the WHERE clause. An id with no row updates nothing and reports no
        // error.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();        
        values.put("latitude", geofence.getLatitude());
        values.put("longitude", geofence.getLongitude());
        values.put("radius", geofence.getRadius());
        values.put("updated", JSONUtils.date2String(geofence.getUpdated()));        
        db.update("_GEOFENCE", values, "_id = ? ", new String[] { geofence.get_id()});        
        Log.d(TAG,"Geofence updated success->"+geofence);
    }


    /**
     * Saving new Beacon
     */
    public void saveBeacon(Beacon beacon)
    {
        // major and minor go into TEXT columns. getBeacons and getGroup read them back with
        // getInt, which relies on SQLite converting the text to an integer.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", beacon.get_id());
        values.put("uuid", beacon.getUuid());
        values.put("major", beacon.getMajor());
        values.put("minor", beacon.getMinor());
        values.put("updated", JSONUtils.date2String(beacon.getUpdated()));
        db.insert("_BEACON", null, values);
        Log.d(TAG,"Beacon saved success->"+beacon);
    }

    public void updateBeacon(Beacon beacon)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();        
        values.put("uuid", beacon.getUuid());
        values.put("major", beacon.getMajor());
        values.put("minor", beacon.getMinor());
        values.put("updated", JSONUtils.date2String(beacon.getUpdated()));    
        db.update("_BEACON", values, "_id = ? ", new String[] { beacon.get_id()});
        Log.d(TAG,"Beacon saved success->"+beacon);
    }

    
    /**
     * Saving new Group
     */
    public void saveGroup(Group group)
    {
        // Each link needs this group row and its beacon's _id already in _BEACON. With keys on, a
        // link to an unknown beacon fails and insert returns -1, leaving the group without that
        // beacon. _GROUPBEACONS has no uniqueness rule, so calling this twice for one group adds
        // duplicate links even though the second group insert is skipped.
        SQLiteDatabase db = this.getWritableDatabase();
        
        // group
        ContentValues values = new ContentValues();        
        values.put("_id", group.get_id());  
        values.put("type", group.getType());  
        values.put("updated", JSONUtils.date2String(group.getUpdated()));
        db.insert("_GROUP", null, values);
        Log.d(TAG,"Group saved success->"+group);
        
        // group beacon
        if(group.getBeacons()!=null && group.getBeacons().size()>0)
        {
            for (int i = 0; i < group.getBeacons().size(); i++) 
            {
                ContentValues valuesGroupBeacons = new ContentValues();
                Beacon beacon = group.getBeacons().get(i);
                valuesGroupBeacons.put("groupId", group.get_id());	                
                valuesGroupBeacons.put("beaconId", beacon.get_id());	                
                db.insert("_GROUPBEACONS", null, valuesGroupBeacons);
                Log.d(TAG,"Group beacon saved success->"+"["+group.get_id()+","+ beacon.get_id()+"]");
            }
        }
    }
    

    public void updateGroup(Group group)
    {
        // The link set is replaced, not merged. All _GROUPBEACONS rows of this group are deleted,
        // then one row is inserted per beacon in group.getBeacons(). For example, stored links
        // {b1,b2} with a new list {b2,b3} end as {b2,b3}. A null or empty list leaves the group
        // with no beacons.
        SQLiteDatabase db = this.getWritableDatabase();        
        // group
        ContentValues values = new ContentValues();          
        values.put("type", group.getType());            
        values.put("updated", JSONUtils.date2String(group.getUpdated()));   
        db.update("_GROUP", values, "_id = ? ", new String[] { group.get_id()});           
        Log.d(TAG,"Group saved success->"+group);        
        // delete group beacons
        db.delete("_GROUPBEACONS", "groupId = ? ", new String[] { group.get_id()});
        // group beacon
        if(group.getBeacons()!=null && group.getBeacons().size()>0)
        {
            for (int i = 0; i < group.getBeacons().size(); i++) 
            {
                ContentValues valuesGroupBeacons = new ContentValues();
                Beacon beacon = group.getBeacons().get(i);
                valuesGroupBeacons.put("groupId", group.get_id());	                
                valuesGroupBeacons.put("beaconId", beacon.get_id());	                
                db.insert("_GROUPBEACONS", null, valuesGroupBeacons);
                Log.d(TAG,"Group beacon saved success->"+"["+group.get_id()+","+ beacon.get_id()+"]");
            }
        }
    }
    
    /**
    * Saving new Campaign
    **/
    public void saveCampaign(Campaign campaign) 
    {        
        // The campaign must be saved before its experiences, because _EXPERIENCE.campaignId
        // references this row and every experience query inner-joins on it.
        SQLiteDatabase db = this.getWritableDatabase();
        // campaign        
        ContentValues values = new ContentValues();        
        values.put("_id", campaign.get_id());  
        values.put("startDate", JSONUtils.date2String(campaign.getStartDate()));  
        values.put("endDate", JSONUtils.date2String(campaign.getEndDate()));  
        values.put("updated", JSONUtils.date2String(campaign.getUpdated()));
        db.insert("_CAMPAIGN", null, values);
        Log.d(TAG,"Campaign saved success->"+campaign);                        
    }

    public void updateCampaign(Campaign campaign) 
    {        
        SQLiteDatabase db = this.getWritableDatabase();
        // campaign
        ContentValues values = new ContentValues();          
        values.put("startDate", JSONUtils.date2String(campaign.getStartDate()));  
        values.put("endDate", JSONUtils.date2String(campaign.getEndDate()));            
        values.put("updated", JSONUtils.date2String(campaign.getUpdated()));   
        db.update("_CAMPAIGN", values, "_id = ? ", new String[] { campaign.get_id()});           
        Log.d(TAG,"Campaign saved success->"+campaign);        
    }

    /**
    * Saving new Experience
    **/
    public void saveExperience(Experience experience) 
    {        
        // The campaign and trigger type must be non-null. For GROUP the group must be non-null,
        // and for any other type the geofence must be; that group or geofence must also already be
        // stored. Otherwise the call throws a NullPointerException or the insert fails its foreign
        // key. Only one of groupId and geofenceId is written; the other stays NULL.
        SQLiteDatabase db = this.getWritableDatabase();
        
        // experience        
        ContentValues values = new ContentValues();
        
        values.put("_id", experience.get_id());  
        values.put("campaignId", experience.getCampaign().get_id());  
        values.put("action", experience.getAction());
        values.put("type", experience.getTriggerType());
        values.put("event", experience.getTriggerEvent());
        
        if (experience.getTriggerType().equals(Experience.TRIGGER_TYPE_GROUP))
        	values.put("groupId",experience.getGroup().get_id());
        else
        	values.put("geofenceId",experience.getGeofence().get_id());
        
        values.put("url", experience.getUrl());
        values.put("message", experience.getMessage());
        values.put("customMessage", experience.getCustomMessage());        
        // deliverOnce is stored as 1 or 0, and getExperienceFromCursor treats only 1 as true.
        values.put("deliverOnce", (experience.isDeliverOnce()?1:0));
        values.put("repeatTime", experience.getRepeatTime());
        values.put("residenceTime", experience.getResidenceTime());
        values.put("initNotificationTime", experience.getInitNotificationTime());
        
        values.put("delayTrigger", experience.getDelayTrigger());        
        values.put("schedule", experience.getSchedule());        
        // A new row always starts with lastNotificationTime at the epoch, whatever the model
        // holds. Only updateExperience and updateExperienceLastNotificationTime write another
        // value.
        values.put("lastNotificationTime", JSONUtils.date2String(new Date(0)));
        
        values.put("experienceFilePath", experience.getFileExperiencePath());
        		
        values.put("updated", JSONUtils.date2String(experience.getUpdated()));
        db.insert("_EXPERIENCE", null, values);        
        Log.d(TAG,"Experience saved success->"+experience);                        
    }

    public void updateExperience(Experience experience) 
    {        
        // Unlike saveExperience, this takes lastNotificationTime from the model, so the stored
        // time is replaced by whatever the object carries. Only the groupId or geofenceId that
        // matches the trigger type is written. If the type changed, the other column keeps its old
        // value.
        SQLiteDatabase db = this.getWritableDatabase();
        // experience
        ContentValues values = new ContentValues();
        
        values.put("campaignId", experience.getCampaign().get_id());  
        values.put("action", experience.getAction());
        values.put("type", experience.getTriggerType());
        values.put("event", experience.getTriggerEvent());
        
        if (experience.getTriggerType().equals(Experience.TRIGGER_TYPE_GROUP))
        	values.put("groupId",experience.getGroup().get_id());
        else
        	values.put("geofenceId",experience.getGeofence().get_id());
        
        values.put("url", experience.getUrl());
        values.put("message", experience.getMessage());
        values.put("customMessage", experience.getCustomMessage());        
        values.put("deliverOnce", (experience.isDeliverOnce()?1:0));
        values.put("repeatTime", experience.getRepeatTime());
        values.put("residenceTime", experience.getResidenceTime());        
        values.put("initNotificationTime", experience.getInitNotificationTime());
        
        values.put("delayTrigger", experience.getDelayTrigger());        
        values.put("schedule", experience.getSchedule());        
        values.put("lastNotificationTime", JSONUtils.date2String(experience.getLastNotificationTime()));
        
        values.put("experienceFilePath", experience.getFileExperiencePath());
        
        values.put("updated", JSONUtils.date2String(experience.getUpdated()));   
        
        db.update("_EXPERIENCE", values, "_id = ? ", new String[] { experience.get_id()});           
        Log.d(TAG,"Experience updated success->"+experience);        
        
    }
    
    public void updateExperienceLastNotificationTime(Experience experience) 
    {        
        // Writes only lastNotificationTime and leaves every other column of the row as stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastNotificationTime", JSONUtils.date2String(experience.getLastNotificationTime()));            
        db.update("_EXPERIENCE", values, "_id = ? ", new String[] { experience.get_id()});   
        Log.d(TAG,"Last notification experience updated success");
    }
    
    public void updateExperienceFilePath(Experience experience) 
    {        
        // Writes only experienceFilePath; an unknown _id changes nothing.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("experienceFilePath", experience.getFileExperiencePath());        
        db.update("_EXPERIENCE", values, "_id = ? ", new String[] { experience.get_id()});   
        Log.d(TAG,"FileP Path experience updated success");
    }

    
    /**
     * Saving new Target
     */
    public void saveTarget(Target target)
    {
        // The target needs its experience row already stored, because of the experienceId key.
        // Each rule needs this target row, which is why the target is inserted first. Rule _ids
        // are primary keys, so insert skips any rule id already present in _RULE.
        SQLiteDatabase db = this.getWritableDatabase();
        
        // target
        ContentValues values = new ContentValues();        
        values.put("_id", target.get_id());  
        values.put("condition", target.getCondition());  
        // Stored as 1 or 0; getTargetFromCursor reads it back as true only for 1.
        values.put("showWithoutProfile", target.isShowWithoutProfile()?1:0);
        values.put("experienceId", target.getExperienceId());
        db.insert("_TARGET", null, values);
        Log.d(TAG,"Target saved success");                
        
        // rules
        if(target.getRules()!=null && target.getRules().size()>0)
        {
            for (int i = 0; i < target.getRules().size(); i++) 
            {
                ContentValues valuesRules = new ContentValues();
                Rule rule = target.getRules().get(i);
                valuesRules.put("_id", rule.get_id());	                
                valuesRules.put("property", rule.getProperty());	                
                valuesRules.put("operator", rule.getOperator());	                
                valuesRules.put("value", rule.getValue());
                valuesRules.put("targetId", target.get_id());	                
                db.insert("_RULE", null, valuesRules);
                Log.d(TAG,"Rule saved success");                
            }
        }
    }
    

    public void updateTarget(Target target)
    {
        // CONFLICT_REPLACE makes this an upsert: a missing target is inserted and an existing one
        // replaced, unlike the update-only methods above. Rules are then deleted by targetId and
        // reinserted from target.getRules(). The stored set therefore equals the given list, and a
        // null or empty list leaves no rules.
        SQLiteDatabase db = this.getWritableDatabase();
        // target
        ContentValues values = new ContentValues();        
        values.put("_id", target.get_id());  
        values.put("condition", target.getCondition());  
        values.put("showWithoutProfile", target.isShowWithoutProfile()?1:0);
        values.put("experienceId", target.getExperienceId());
        db.insertWithOnConflict("_TARGET", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Log.d(TAG,"Target updated success");                        
    
        // delete target rules
        db.delete("_RULE", "targetId = ? ", new String[] { target.get_id()});
        if(target.getRules()!=null && target.getRules().size()>0)
        {
            for (int i = 0; i < target.getRules().size(); i++) 
            {
                ContentValues valuesRules = new ContentValues();
                Rule rule = target.getRules().get(i);
                valuesRules.put("_id", rule.get_id());
                valuesRules.put("operator", rule.getOperator());	                                
                valuesRules.put("property", rule.getProperty());	                
                valuesRules.put("value", rule.getValue());
                valuesRules.put("targetId", target.get_id());	                
                db.insert("_RULE", null, valuesRules);
                Log.d(TAG,"Rule saved success");                
            }
        }        
    }

    public void saveInitNotificationTime(Experience experience) 
    {
        // Formatting the current time as HH:mm:ss and parsing it back drops the date. The result
        // is a Date on 1 January 1970 at today's clock time in the default time zone, and
        // getTime() gives its milliseconds from the epoch. For example, in UTC, 14:30:05 gives
        // 14*3600000 + 30*60000 + 5000 = 52205000. Any exception, whether from parsing or the
        // update, is printed and the row stays unchanged.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String date = sdf.format(cal.getTime());
        Date currentTime;
		try 
		{
			currentTime = sdf.parse(date);
			
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("initNotificationTime", currentTime.getTime());
			db.update("_EXPERIENCE", values, "_id = ? ", new String[] { experience.get_id()});            
	        Log.d(TAG,"Init notification time experience updated success");
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void resetInitNotificationTime(Experience experience) 
    {
        // Replaces the time-of-day value stored by saveInitNotificationTime with 0.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("initNotificationTime", 0);
        db.update("_EXPERIENCE", values, "_id = ? ", new String[] { experience.get_id()});            
        Log.d(TAG,"Init notification time experience updated success");
    }


    
    
    // delete all entities from experienceId 
    public void deleteEntity(String table, String _id) 
    {
    	try 
    	{
    		// table is spliced in unquoted and must name a table with an experienceId column,
    		// which in this schema is only _TARGET; _id is quoted. With keys on, deleting targets
    		// cascades to their _RULE rows. Any failure, such as an unknown table, is caught and
    		// logged, and the caller gets no signal.
    		SQLiteDatabase db = this.getWritableDatabase();
    		String deleteQuery = "DELETE FROM " +  table+" WHERE experienceId="+toSqlLiteral(_id);
    				
    		Log.d(TAG,"Deleting entity->"+deleteQuery);	    	
    		db.execSQL(deleteQuery);
    		Log.e(TAG, "JSON experience delete success");	   	
    		
      } catch (Exception e) {
          Log.e(TAG, "JSON experience Values from data base can't be erased");
      }
        
    }

    // delete all entities from targetId 
    public void deleteEntityRules(String table, String _id) 
    {
    	try 
    	{
    		// Same pattern keyed on targetId, a column only _RULE has in this schema. Errors are
    		// logged and swallowed.
    		SQLiteDatabase db = this.getWritableDatabase();
    		String deleteQuery = "DELETE FROM " +  table+" WHERE targetId="+toSqlLiteral(_id);    				
    		Log.d(TAG,"Deleting entity->"+deleteQuery);	    	
    		db.execSQL(deleteQuery);
    		Log.e(TAG, "JSON experience rule delete success");	    		
        } catch (Exception e) {
            Log.e(TAG, "JSON experience Rules from data base can't be erased");
        }        
    }

    // delete all entities not in _id
    public void deleteEntitiesNotIn(String table, String _id[]) 
    {
    	// Keeps only the rows whose _id is in the array. For example, _BEACON with {a,b} runs
    	// DELETE FROM _BEACON WHERE _id NOT IN ('a','b'). A null or empty array adds no WHERE
    	// clause and empties the table. With keys on, removed campaign, beacon or group rows
    	// cascade to their children. A group or geofence still referenced by an experience makes
    	// execSQL throw.
    	SQLiteDatabase db = this.getWritableDatabase();
    	String deleteQuery = "DELETE FROM " +  table;
    	if(_id!=null && _id.length>0)
    	{
    		deleteQuery +=" WHERE _id NOT IN (";
    		for (int i = 0; i < _id.length; i++) 
    		{
    			if (i == _id.length-1)    						
    				deleteQuery +=toSqlLiteral(_id[i])+")";    			
    			else   			
    				deleteQuery +=toSqlLiteral(_id[i])+",";
			}    		
    	}
    	Log.d(TAG,"Deleting entities->"+deleteQuery);
    	db.execSQL(deleteQuery);
    	
    }

    // delete all Experiences of type GROUP where _id is not in
    public void deleteExperiencesGroupWhereGroupNotIn(String groupIds[]) 
    {
    	// Removes GROUP experiences whose groupId is not listed; a null or empty array removes
    	// every GROUP experience. A row with NULL groupId is kept, because NULL NOT IN (...) is
    	// not true. Running this before pruning _GROUP with the same ids clears the non-cascading
    	// references that would block that delete. Targets and rules of removed experiences
    	// cascade away.
    	SQLiteDatabase db = this.getWritableDatabase();
    	String deleteQuery = "DELETE FROM _EXPERIENCE WHERE type"
    						+"='"+Experience.TRIGGER_TYPE_GROUP+"' ";
    	if(groupIds!=null && groupIds.length>0)
    	{
    		deleteQuery +=" AND groupId NOT IN (";
    		for (int i = 0; i < groupIds.length; i++) 
    		{
    			if (i == groupIds.length-1)    						
    				deleteQuery +=toSqlLiteral(groupIds[i])+")";    			
    			else   			
    				deleteQuery +=toSqlLiteral(groupIds[i])+",";
			}    		
    	}
    	Log.d(TAG,"Deleting experiences group->"+deleteQuery);
    	db.execSQL(deleteQuery);
    	
    }

    
    public void deleteAllEntites() 
    {
        // Tables are emptied children first. _EXPERIENCE is cleared before _GROUP and _GEOFENCE,
        // whose references from _EXPERIENCE do not cascade and would block those deletes while
        // keys are on.
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d(TAG,"Deleting all entities..");
        db.execSQL("DELETE FROM _RULE");
        db.execSQL("DELETE FROM _TARGET");
        db.execSQL("DELETE FROM _EXPERIENCE");
        db.execSQL("DELETE FROM _CAMPAIGN");
        db.execSQL("DELETE FROM _GROUPBEACONS");
        db.execSQL("DELETE FROM _GROUP");
        db.execSQL("DELETE FROM _BEACON");
        db.execSQL("DELETE FROM _GEOFENCE");
    }
    
    // delete all Experiences of type GEOFENCE where _id is not in
    public void deleteExperiencesGeofenceWhereGeofenceNotIn(String geofenceIds[]) 
    {
    	// Geofence counterpart of deleteExperiencesGroupWhereGroupNotIn, matching on geofenceId.
    	// It has the same null, empty and NULL-column behaviour and should run before pruning
    	// _GEOFENCE.
    	SQLiteDatabase db = this.getWritableDatabase();
    	String deleteQuery = "DELETE FROM _EXPERIENCE WHERE type"
    						+"='"+Experience.TRIGGER_TYPE_GEOFENCE + "' ";
    	if(geofenceIds!=null && geofenceIds.length>0)
    	{
    		deleteQuery +=" AND geofenceId NOT IN (";
    		for (int i = 0; i < geofenceIds.length; i++) 
    		{
    			if (i == geofenceIds.length-1)    						
    				deleteQuery +=toSqlLiteral(geofenceIds[i])+")";    			
    			else   			
    				deleteQuery +=toSqlLiteral(geofenceIds[i])+",";
			}    		
    	}
    	Log.d(TAG,"Deleting experiences geofences->"+deleteQuery);
    	db.execSQL(deleteQuery);
    	
    }
    
    public List<String> getDistintUUIDs()
    {
       // DISTINCT compares uuid text exactly, so one UUID stored in upper and in lower case is
       // returned twice. getExperiencesByBeacon matches case-insensitively instead. Returns null
       // when _BEACON is empty.
       String query = "SELECT  distinct(uuid) FROM _BEACON";	 
       SQLiteDatabase db = this.getReadableDatabase();
       List<String> result = null;       
       Cursor cursor = db.rawQuery(query, null);
       if (cursor.moveToFirst()) 
       {        	
          result= new ArrayList<String>();
    	  do 
          {            	  
        	  result.add(cursor.getString(cursor.getColumnIndex("uuid")));             	  
          } while (cursor.moveToNext());
       }         
       cursor.close();
       return result;
    	
    }
    
    // getting single Experience
    public Experience getExperience(String _id)
    {		         
        // The inner join with _CAMPAIGN means an experience whose campaign row is missing is not
        // found, and null is returned. The aliases from getSelectColumnNames let
        // getExperienceFromCursor tell the two tables' updated columns apart.
        String selectQuery = "SELECT  "+getSelectColumnNames()+" FROM _EXPERIENCE e, _CAMPAIGN c  WHERE e.campaignId = c._id";
    	selectQuery+=" AND e._id = "+toSqlLiteral(_id);
    	
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Experience experience = null;
        if (cursor.moveToFirst()) 
        	experience = getExperienceFromCursor(cursor);        
        cursor.close();
        return experience;
    }

    public Target getTarget(String _id) 
    {
        // _id here is an experience id, not a target id. If an experience has several targets,
        // only the first row returned is used; null when there is none.
        String selectQuery = "SELECT * FROM _TARGET WHERE experienceId = "+toSqlLiteral(_id);
    	
        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);        
        Target target = null;        
        if (cursor.moveToFirst()) 
        {        	
        	target = getTargetFromCursor(cursor);        	    	
        }        
        cursor.close();
        return target;
        
    }
    
    public List<Experience> getExperiencesByTriggerType(String triggerType)
    {
        // A null triggerType drops the type filter, so every experience whose campaign row exists
        // is returned.
        String selectQuery = "SELECT  "+getSelectColumnNames()+" FROM _EXPERIENCE e, _CAMPAIGN c "
		    		+" WHERE e.campaignId = c._id";
        
        if(triggerType!=null)
        	selectQuery+=" AND e.type = "+toSqlLiteral(triggerType);
    	SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);         
        List<Experience> result = null;
        if (cursor.moveToFirst()) 
        {        	
            result = new ArrayList<Experience>();
            do 
            {            	
            	result.add(getExperienceFromCursor(cursor));            	   
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return result;
    }
    
    /**
     * Each target costs a further getRules query, and its rules are null, not empty, when it has
     * none.
     */
    private Target getTargetFromCursor(Cursor cursor) 
    {
    	Target target = new Target();
    	
    	target.set_id(cursor.getString(cursor.getColumnIndex("_id")));    	
		target.setCondition(cursor.getString(cursor.getColumnIndex("condition")));
		target.setShowWithoutProfile(cursor.getInt(cursor.getColumnIndex("showWithoutProfile"))==1);
		target.setExperienceId(cursor.getString(cursor.getColumnIndex("experienceId")));
		target.setRules(getRules(target.get_id()));
		    	
    	return target;
	}


	public List<Rule> getRules(String targetId)
    {        
        String selectQuery = "SELECT * FROM _RULE WHERE targetId = "+toSqlLiteral(targetId);
    	
        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);

        List<Rule> result = null;
        if (cursor.moveToFirst()) 
        {
        	result = new ArrayList<Rule>();
            do 
            {            	
            	Rule rule = getRuleFromCursor(cursor);                 
            	result.add(rule);
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return result;
    }

	private Rule getRuleFromCursor(Cursor cursor) 
    {
    	Rule rule = new Rule();
    	// A failure reading any column is printed, and the partly filled Rule is still returned.
    	try
    	{
	    	rule.set_id(cursor.getString(cursor.getColumnIndex("_id")));
	    	rule.setProperty(cursor.getString(cursor.getColumnIndex("property")));
	    	rule.setOperator(cursor.getString(cursor.getColumnIndex("operator")));
	    	rule.setValue(cursor.getString(cursor.getColumnIndex("value")));    	
	    	rule.setTargetId(cursor.getString(cursor.getColumnIndex("targetId")));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return rule;
	}

	private Experience getExperienceFromCursor(Cursor cursor) 
    {
    	Experience experience = new Experience();
    	
    	cursor.getColumnNames();
    	// Expects the aliased columns from getSelectColumnNames; over this join, SELECT * would
    	// give duplicate _id and updated names. Each row triggers further queries: getGeofence or
    	// getGroup, where getGroup runs two queries of its own, then getTarget and getRules. A
    	// list of n experiences therefore costs several queries per item.
    	experience.set_id(cursor.getString(cursor.getColumnIndex("_id")));
    	experience.setAction(cursor.getString(cursor.getColumnIndex("action")));
    	experience.setUpdated(JSONUtils.defaultStringToDate(
    			cursor.getString(cursor.getColumnIndex("updated"))));

    	experience.setTriggerType(cursor.getString(cursor.getColumnIndex("type")));
    	experience.setTriggerEvent(cursor.getString(cursor.getColumnIndex("event")));
		// Only GEOFENCE reads geofenceId; every other type is resolved through groupId. A NULL
		// type column throws here.
		if(experience.getTriggerType().equals(Experience.TRIGGER_TYPE_GEOFENCE))
	    	experience.setGeofence(getGeofence(cursor.getString(cursor.getColumnIndex("geofenceId"))));
		else
			experience.setGroup(getGroup(cursor.getString(cursor.getColumnIndex("groupId"))));

		experience.setDeliverOnce(cursor.getInt(cursor.getColumnIndex("deliverOnce"))==1);
		experience.setRepeatTime(cursor.getLong(cursor.getColumnIndex("repeatTime")));
		experience.setResidenceTime(cursor.getLong(cursor.getColumnIndex("residenceTime")));
		experience.setInitNotificationTime(cursor.getLong(cursor.getColumnIndex("initNotificationTime")));
		
		experience.setDelayTrigger(cursor.getLong(cursor.getColumnIndex("delayTrigger")));		
		experience.setSchedule(cursor.getString(cursor.getColumnIndex("schedule")));		
		
		experience.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		experience.setCustomMessage(cursor.getString(cursor.getColumnIndex("customMessage")));
		experience.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		experience.setFileExperiencePath(cursor.getString(cursor.getColumnIndex("experienceFilePath")));
		
		experience.setLastNotificationTime(JSONUtils.defaultStringToDate(
				cursor.getString(cursor.getColumnIndex("lastNotificationTime"))));    	

    	experience.setTarget(getTarget(experience.get_id()));
    	
    	/**
    	 * Mapping campaign
    	 */
		Campaign campaign = new Campaign();
		// The campaign is rebuilt only from the joined _CAMPAIGN columns, and setExperiences is
		// not called. Loading one experience therefore does not load its campaign's other
		// experiences.
		campaign.set_id(cursor.getString(cursor.getColumnIndex("campaignId")));
    	campaign.setUpdated(JSONUtils.defaultStringToDate(
				cursor.getString(cursor.getColumnIndex("_CAMPAIGNupdated"))));
    	campaign.setStartDate(JSONUtils.defaultStringToDate(
				cursor.getString(cursor.getColumnIndex("_CAMPAIGNstartDate"))));
    	campaign.setEndDate(JSONUtils.defaultStringToDate(
				cursor.getString(cursor.getColumnIndex("_CAMPAIGNendDate"))));
    	experience.setCampaign(campaign);    	
    	
    	return experience;
	}

	private List<Experience> getExperiencesByGroupIds(List<String> groupIds)
    {   
		List<Experience> result = null;
		if(groupIds!=null && groupIds.size()>0)
		{
	        // The quoted ids are joined into an IN list, so ["g1","g2"] appends IN ('g1','g2'). A
	        // null or empty list skips the query and returns null.
	        String selectQuery = "SELECT  "+getSelectColumnNames()+" FROM _EXPERIENCE e, _CAMPAIGN c "
	    		+" WHERE e.type = '"+Experience.TRIGGER_TYPE_GROUP+"'"
	    		+" AND e.campaignId = c._id"
	    		+" AND e.groupId IN (";
	    	for (int i = 0; i < groupIds.size(); i++) 
	    	{
				if (i == groupIds.size()-1)    						
					selectQuery +=toSqlLiteral(groupIds.get(i))+")";    			
				else   			
					selectQuery +=toSqlLiteral(groupIds.get(i))+",";
			}
		    	
	        SQLiteDatabase db = this.getReadableDatabase();        
	        Cursor cursor = db.rawQuery(selectQuery, null);        		
	        if (cursor.moveToFirst()) 
	        {
	        	result = new ArrayList<Experience>();                
	            do 
	            {            	
	            	result.add(getExperienceFromCursor(cursor));
	            } while (cursor.moveToNext());
	        }         
	        cursor.close();
		}
        return result;
    }

	private List<Experience> getExperiencesByCampaign(String campaignId)
    {
		List<Experience> results = null;
		if(campaignId!=null)
		{
	        // getCampaigns calls this once per campaign. The join copies that campaign's dates
	        // into every row for getExperienceFromCursor.
	        String selectQuery = "SELECT  "+getSelectColumnNames()+" FROM _EXPERIENCE e, _CAMPAIGN c "
	    		+" WHERE e.campaignId = c._id"	            
	            +" AND e.campaignId ="+toSqlLiteral(campaignId);
		    	
	        SQLiteDatabase db = this.getReadableDatabase();        
	        Cursor cursor = db.rawQuery(selectQuery, null);        		
	        if (cursor.moveToFirst()) 
	        {
	        	results = new ArrayList<Experience>(); 
	            do 
	            {            	
	            	Experience experience = getExperienceFromCursor(cursor);
	            	results.add(experience);
	            	
	            } while (cursor.moveToNext());
	        }
	        
	        cursor.close();
		}
        return results;
    }
    
	/**
	 * To retrieve experiences based on a beacon verify if it is contained on a group
	 * if it is return belonging experiences to the group
	 */
    public List<Experience> getExperiencesByBeacon(String uuid, int major, int minor)
    {
        // First finds the distinct groups linked to a stored beacon with this uuid, major and
        // minor, then loads those groups' GROUP experiences. uuid is compared after lower() on
        // both sides, so case is ignored. major and minor are appended as numbers, and the TEXT
        // affinity of their columns makes SQLite compare them as text: a stored 7 matches 7, but
        // 07 does not. Returns null when no group holds the beacon or those groups have no
        // experiences.
        String selectQuery = "SELECT  distinct(groupId) FROM _GROUPBEACONS gb, _BEACON b"
        		+" WHERE gb.beaconId = b._id"
        		+" AND lower(b.uuid ) = lower("+toSqlLiteral(uuid)+")"
                +" AND b.major = "+major
                +" AND b.minor = "+minor;

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<Experience> result = null;
        if (cursor.moveToFirst()) 
        {
        	List<String> groupIds = new ArrayList<String>(); 
            do 
            {            	
            	groupIds.add(cursor.getString(cursor.getColumnIndex("groupId")));
            } while (cursor.moveToNext());
        	result = getExperiencesByGroupIds(groupIds);
        }         
        cursor.close();
        return result;
        
    }
    
    public Geofence getGeofence(String _id)
    {        
        // Returns null for an unknown id; the id is quoted through toSqlLiteral.
        String selectQuery = "SELECT  * FROM _GEOFENCE"	            
	            +" WHERE _id = "+toSqlLiteral(_id);

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        Geofence geofence = null;
        if (cursor.moveToFirst()) 
        {
        	geofence = new Geofence();        	        	
        	geofence.set_id(cursor.getString(cursor.getColumnIndex("_id")));						
        	geofence.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        	geofence.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        	geofence.setRadius(cursor.getDouble(cursor.getColumnIndex("radius")));
        	
    		geofence.setUpdated(JSONUtils.defaultStringToDate(
    				cursor.getString(cursor.getColumnIndex("updated"))));
        }         
        cursor.close();
        return geofence;
    }
    
    public List<Geofence> getGeofences()
    {        
        // Maps every row as getGeofence does, and returns null rather than an empty list for an
        // empty table.
        String selectQuery = "SELECT  * FROM _GEOFENCE";

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<Geofence> geofences = null;
        if (cursor.moveToFirst()) 
        {
        	geofences = new ArrayList<Geofence>();                
            do 
            {                	
            	Geofence geofence = new Geofence();        	        	
            	geofence.set_id(cursor.getString(cursor.getColumnIndex("_id")));						
            	geofence.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
            	geofence.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
            	geofence.setRadius(cursor.getDouble(cursor.getColumnIndex("radius")));
            	geofence.setUpdated(JSONUtils.defaultStringToDate(
        				cursor.getString(cursor.getColumnIndex("updated"))));
            	
            	geofences.add(geofence);            	
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return geofences;
    }

    public List<Beacon> getBeacons()
    {
        // Returns every stored beacon, whether or not any group links it; null when the table is
        // empty.
        String selectQuery = "SELECT  * FROM _BEACON";

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<Beacon> beacons = null;
        if (cursor.moveToFirst()) 
        {
        	beacons = new ArrayList<Beacon>();                
            do 
            {                	
            	Beacon beacon = new Beacon();        	        	
            	beacon.set_id(cursor.getString(cursor.getColumnIndex("_id")));            	
            	beacon.setUpdated(JSONUtils.defaultStringToDate(
        				cursor.getString(cursor.getColumnIndex("updated"))));            	
            	beacon.setMajor(cursor.getInt(cursor.getColumnIndex("major")));
            	beacon.setMinor(cursor.getInt(cursor.getColumnIndex("minor")));
            	beacon.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));            	
            	beacons.add(beacon);
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return beacons;
    }

    public List<Group> getGroups()
    {        
        // Only each id is read from this cursor, and getGroup rebuilds the group. Each group
        // therefore costs two further queries and comes back with its beacons.
        String selectQuery = "SELECT  * FROM _GROUP";

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<Group> groups = null;
        if (cursor.moveToFirst()) 
        {
        	groups = new ArrayList<Group>();
            do 
            {
            	groups.add(getGroup(cursor.getString(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return groups;
    }

    
    public List<Campaign> getCampaigns()
    {        
        // Each campaign carries its experiences from getExperiencesByCampaign, each fully loaded
        // with its geofence or group, target and rules. The Campaign embedded in each of those
        // experiences is a separate object without an experience list.
        String selectQuery = "SELECT  * FROM _CAMPAIGN";

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        List<Campaign> campaigns = null;
        if (cursor.moveToFirst()) 
        {
        	campaigns = new ArrayList<Campaign>();
            do 
            {
            	Campaign campaign = new Campaign();        	        	
            	campaign.set_id(cursor.getString(cursor.getColumnIndex("_id")));

            	campaign.setStartDate(JSONUtils.defaultStringToDate(
            			cursor.getString(cursor.getColumnIndex("startDate"))));
            	campaign.setEndDate(JSONUtils.defaultStringToDate(
            			cursor.getString(cursor.getColumnIndex("endDate"))));
            	campaign.setUpdated(JSONUtils.defaultStringToDate(
        				cursor.getString(cursor.getColumnIndex("updated"))));
            	campaign.setExperiences(getExperiencesByCampaign(campaign.get_id()));            	
            	campaigns.add(campaign);
            } while (cursor.moveToNext());
        }         
        cursor.close();
        return campaigns;
    }

    public Group getGroup(String _id)
    {        
        // Returns null for an unknown id. The group's own columns come from this query, and its
        // beacons from a second join of _GROUP, _GROUPBEACONS and _BEACON. In that join, a link
        // whose beacon row is missing is dropped. setBeacons is not called when the group has no
        // linked beacons.
        String selectQuery = "SELECT  * FROM _GROUP WHERE _id="+toSqlLiteral(_id);

        SQLiteDatabase db = this.getReadableDatabase();        
        Cursor cursor = db.rawQuery(selectQuery, null);
        Group group = null;
        if (cursor.moveToFirst()) 
        {
        	group = new Group();        	
        	group.set_id(cursor.getString(cursor.getColumnIndex("_id")));            	
        	group.setType(cursor.getString(cursor.getColumnIndex("type")));
            group.setUpdated(JSONUtils.defaultStringToDate(
        				cursor.getString(cursor.getColumnIndex("updated"))));

        	// beacons    		
    		String query =" SELECT "
    				+" g._id AS _id,"
    				+" g.type AS type,"
    				+" g.updated AS updated,"
                	+" gb.beaconId AS beaconId,"
                	+" b.updated AS _BEACON_updated,"
                	+" b.major AS major,"
                	+" b.minor AS minor,"
                	+" b.uuid AS uuid"
                	+" FROM "
                	+"_GROUP g,"
                	+" _GROUPBEACONS gb,"
                	+" _BEACON b"                     	
                	+" WHERE"
                	+" g._id = gb.groupId"
                	+" AND gb.beaconId = b._id"
                	+" AND g._id = "+toSqlLiteral(_id);                
    		// getReadableDatabase hands back the same open handle, so the outer cursor stays valid
    		// while this one is read.
    		SQLiteDatabase dbBeacon = this.getReadableDatabase();                    
            Cursor cursorBeacon= dbBeacon.rawQuery(query, null);
            
            if (cursorBeacon.moveToFirst()) 
            {
            	group.setBeacons(new ArrayList<Beacon>());
            	do 
            	{
            		Beacon beacon = new Beacon();                	                	                
            		// The beacon's date comes from the _BEACON_updated alias, because the group's
            		// own column in this result is already called updated.
            		beacon.set_id(cursorBeacon.getString(cursorBeacon.getColumnIndex("beaconId")));
                	beacon.setUpdated(JSONUtils.defaultStringToDate(cursorBeacon.getString(
                			cursorBeacon.getColumnIndex("_BEACON_updated"))));
                	beacon.setMajor(cursorBeacon.getInt(cursorBeacon.getColumnIndex("major")));
                	beacon.setMinor(cursorBeacon.getInt(cursorBeacon.getColumnIndex("minor")));
                	beacon.setUuid(cursorBeacon.getString(cursorBeacon.getColumnIndex("uuid")));
                	group.getBeacons().add(beacon);
                } while (cursorBeacon.moveToNext());
            }
            cursorBeacon.close();
        }         
        cursor.close();
        return group;
    }

    
    public InfoData getInfoData()
    {    	
    	// Builds a snapshot of all cached data from four independent reads; any part is null when
    	// its table is empty. Groups and campaigns load their beacons and experiences again, so
    	// one stored row can appear as several distinct objects.
    	InfoData infoData = 
    			new InfoData();
    	infoData.setGeofences(getGeofences());
    	infoData.setBeacons(getBeacons());
    	infoData.setGroups(getGroups());
    	infoData.setCampaigns(getCampaigns());        
        return infoData;
    }
    
    private String getSelectColumnNames()
    {
    	// Every column is prefixed with its table alias, e for _EXPERIENCE and c for _CAMPAIGN,
    	// and renamed so the join has unique names. The campaign columns get a _CAMPAIGN prefix
    	// because updated would otherwise clash with the experience's own. The last entry has no
    	// trailing comma because FROM follows it. A column added here must also be read in
    	// getExperienceFromCursor, and a column read there must be listed here. Otherwise
    	// getColumnIndex returns -1 and reading that column fails.
    	String selectColumns="";
    	
    	selectColumns+="e._id AS _id, ";
    	selectColumns+="e.action AS action, ";
    	selectColumns+="e.updated AS updated, ";
    	selectColumns+="e.type AS type, ";
    	selectColumns+="e.groupId AS groupId, ";
    	selectColumns+="e.geofenceId AS geofenceId, ";
    	selectColumns+="e.event AS event, ";
    	selectColumns+="e.deliverOnce AS deliverOnce, ";
    	selectColumns+="e.repeatTime AS repeatTime, ";
    	selectColumns+="e.residenceTime AS residenceTime, ";
    	selectColumns+="e.initNotificationTime AS initNotificationTime, ";
    	selectColumns+="e.delayTrigger AS delayTrigger, ";
    	selectColumns+="e.schedule AS schedule, ";
    	selectColumns+="e.message AS message, ";
    	selectColumns+="e.customMessage AS customMessage, ";
    	selectColumns+="e.url AS url, ";
    	selectColumns+="e.experienceFilePath AS experienceFilePath, ";    	
    	selectColumns+="e.lastNotificationTime AS lastNotificationTime, ";
    	selectColumns+="e.campaignId AS campaignId, ";
    	selectColumns+="c.updated AS _CAMPAIGNupdated, ";
    	selectColumns+="c.startDate AS _CAMPAIGNstartDate, ";
    	selectColumns+="c.endDate AS _CAMPAIGNendDate ";
    			
    	return selectColumns;
    }

}
