/*
 * Turns the server's JSON payload into SDK model objects: json2InfoData reads an "assets" object
 * holding geofence, beacon and group arrays plus a top-level "campaigns" array, and each list
 * builder hands every element to a per-item converter. Campaigns nest experiences, experiences
 * nest an optional target, and targets nest rules, so parsing walks that tree top-down.
 * Cross-references are kept as id-only stubs (a group's beacons, an experience's campaign, group
 * or geofence) rather than links to the parsed objects. Per-item converters return null on any
 * exception, and the geofence, beacon, group, campaign and experience list builders skip those
 * nulls, so one bad entry drops only itself.
 */
package io.velnovo.sdk.android.helper;

import android.util.Log;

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

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static-only utility; the private constructor prevents instances.
 */
public final class BuilderUtil implements DataConstants {
    private BuilderUtil() {
    }

    /**
     * Returns null when "assets", "campaigns" or any of the three asset arrays is missing or of
     * the wrong type, because getJSONObject and getJSONArray throw and the catch swallows
     * everything; callers must null-check the whole result.
     */
    public static InfoData json2InfoData(JSONObject object) {
        try{
            InfoData data = new InfoData();
            // These two required reads run first, so a payload without "assets" or "campaigns"
            // fails before any field of the InfoData is filled.
            JSONObject inner = object.getJSONObject("assets");
            JSONArray array = object.getJSONArray("campaigns");
            data.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            data.setGeofences(json2Geofences(inner.getJSONArray("geofences")));
            data.setBeacons(json2Beacons(inner.getJSONArray("beacons")));
            data.setGroups(json2Groups(inner.getJSONArray("groups")));

            data.setCampaigns(json2Campaigns(array));

            return data;
        } catch (Exception e) {
            return null;
        }


    }

    /**
     * The id comes from the "app" key rather than "_id", and both update times go through
     * JSONUtils.getDateFromDefault; any exception yields null.
     */
    public static InfoPlatform json2InfoPlatform(JSONObject object) {
        try{
            InfoPlatform infoData = new InfoPlatform();
            infoData.set_id(JSONUtils.getStringOrEmpty(object, "app"));
            infoData.setLastAssetUpdated(JSONUtils.getDateFromDefault(object, "lastAssetUpdated"));
            infoData.setLastCampaignUpdated(JSONUtils.getDateFromDefault(object, "lastCampaignUpdated"));

            return infoData;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns null for a null array and an empty list for an empty one. Entries whose converter
     * returns null are skipped; if reading an element throws (for example a non-object entry), the
     * stack trace is printed and the entries gathered so far are returned.
     */
    public static List<Geofence> json2Geofences(JSONArray array) {
        List<Geofence> geofences = null;
        try{
            if (array != null) {
                geofences = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Geofence geofence = BuilderUtil.json2Geofence(array.getJSONObject(i));
                    if (geofence != null)
                        geofences.add(geofence);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return geofences;
    }

    /**
     * Same contract as json2Geofences: null in gives null out, failed entries are skipped, and a
     * read failure returns the partial list.
     */
    public static List<Beacon> json2Beacons(JSONArray array) {
        List<Beacon> beacons = null;
        try{
            if (array != null) {
                beacons = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Beacon beacon = json2Beacon(array.getJSONObject(i));
                    if (beacon != null)
                        beacons.add(beacon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return beacons;
    }

    /**
     * Same null, skip and partial-list contract as json2Geofences.
     */
    public static List<Group> json2Groups(JSONArray array) {
        List<Group> groups = null;
        try{
            if (array != null) {
                groups = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Group group = json2Group(array.getJSONObject(i));
                    if (group != null)
                        groups.add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groups;
    }

    /**
     * Latitude, longitude and radius are read with 0 passed as the fallback, so only an exception
     * from the helpers makes this return null.
     */
    public static Geofence json2Geofence(JSONObject object) {
        try{
            Geofence geofence = new Geofence();
            geofence.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            geofence.setLatitude(JSONUtils.getDouble(object, "latitude", 0));
            geofence.setLongitude(JSONUtils.getDouble(object, "longitude", 0));
            geofence.setRadius(JSONUtils.getDouble(object, "radius", 0));
            geofence.setUpdated(JSONUtils.getDateFromDefault(object, "updated"));

            return geofence;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Major and minor are read as ints with 0 passed as the fallback.
     */
    public static Beacon json2Beacon(JSONObject object) {
        try{
            Beacon beacon = new Beacon();
            beacon.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            beacon.setUuid(JSONUtils.getStringOrEmpty(object, "uuid"));
            beacon.setMajor(JSONUtils.getInt(object, "major", 0));
            beacon.setMinor(JSONUtils.getInt(object, "minor", 0));
            beacon.setUpdated(JSONUtils.getDateFromDefault(object, "updated"));

            return beacon;
        } catch (Exception e) {
            return null;
        }

    }

    public static Group json2Group(JSONObject object) {
        try{
            Group group = new Group();
            group.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            group.setType(JSONUtils.getStringOrEmpty(object, "type"));
            // Unlike the scalar fields, "beacons" is required: getJSONArray throws when it is
            // missing or not an array, which makes the whole group null.
            group.setBeacons(json2BeaconsOfGroup(object.getJSONArray("beacons")));
            group.setUpdated(JSONUtils.getDateFromDefault(object, "updated"));

            return group;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Each array element is a beacon id string that becomes a Beacon with only _id set, so callers
     * must match these stubs against the full beacon list by id. A failing getString stops the
     * loop and returns the beacons built so far.
     */
    public static List<Beacon> json2BeaconsOfGroup(JSONArray array) {
        List<Beacon> b = null;
        try{
            if (array != null) {
                b = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String id = array.getString(i);
                    Beacon beacon = new Beacon();
                    beacon.set_id(id);
                    b.add(beacon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns null when "experiences" is missing or not an array, since getJSONArray throws into
     * the catch.
     */
    public static Campaign json2Campaign(JSONObject object) {
        try{
            Campaign campaign = new Campaign();
            campaign.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            campaign.setStartDate(JSONUtils.getDateFromDefault(object, "startDate"));
            campaign.setEndDate(JSONUtils.getDateFromDefault(object, "endDate"));
            campaign.setUpdated(JSONUtils.getDateFromDefault(object, "updated"));
            // The campaign id is set before the experiences are parsed because each experience
            // receives a Campaign stub built from get_id().
            campaign.setExperiences(json2Experiences(object.getJSONArray("experiences"),
                    campaign.get_id()));

            return campaign;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same null, skip and partial-list contract as json2Geofences.
     */
    public static List<Campaign> json2Campaigns(JSONArray array) {
        List<Campaign> campaigns = null;
        try{
            if (array != null) {
                campaigns = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Campaign campaign = json2Campaign(array.getJSONObject(i));
                    if (campaign != null)
                        campaigns.add(campaign);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return campaigns;
    }

    /**
     * Each parsed experience gets a fresh Campaign created from campaignId, not a reference to the
     * parent Campaign object, so the link is by id only; experiences that come back null are
     * skipped.
     */
    public static List<Experience> json2Experiences(JSONArray array, String campaignId) {
        List<Experience> experiences = null;
        try{
            if (array != null) {
                experiences = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Experience experience = json2Experience(array.getJSONObject(i));
                    if(experience != null) {
                        experience.setCampaign(new Campaign(campaignId));
                        experiences.add(experience);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return experiences;
    }

    /**
     * Requires "trigger", "triggerConfig" and "actionOptions" objects; if any is missing or
     * malformed the method returns null and json2Experiences drops the experience. "target",
     * "residenceTime" and "customMessage" are optional.
     */
    public static Experience json2Experience(JSONObject object) {
        try{
            Experience experience = new Experience();
            experience.set_id(JSONUtils.getStringOrEmpty(object, "_id"));
            experience.setUpdated(JSONUtils.getDateFromDefault(object, "updated"));
            experience.setAction(JSONUtils.getStringOrEmpty(object, "action"));

            JSONObject trigger = object.getJSONObject("trigger");
            experience.setTriggerType(JSONUtils.getStringOrEmpty(trigger, "type"));
            experience.setTriggerEvent(JSONUtils.getStringOrEmpty(trigger, "event"));
            // The trigger type picks which stub is set: the group type fills group from the
            // trigger's "group" id, and every other type fills geofence from its "geofence" id, so
            // only one of the two is set here.
            if (experience.getTriggerType().equals(Experience.TRIGGER_TYPE_GROUP)) {
                experience.setGroup(new Group(JSONUtils.getStringOrEmpty(trigger, "group")));
            } else {
                experience.setGeofence(new Geofence(JSONUtils.getStringOrEmpty(trigger, "geofence")));
            }

            JSONObject triggerConfig = object.getJSONObject("triggerConfig");
            // deliverOnce falls back to true while repeatTime and delayTrigger fall back to 0; an
            // absent residenceTime below is likewise stored as 0.
            experience.setDeliverOnce(JSONUtils.getBoolean(triggerConfig, "deliverOnce", true));
            experience.setRepeatTime(JSONUtils.getLong(triggerConfig, "repeatTime", 0));
            experience.setDelayTrigger(JSONUtils.getLong(triggerConfig, "delayTrigger", 0));
            experience.setSchedule(JSONUtils.getStringOrEmpty(triggerConfig, "schedule"));

            if(triggerConfig.has("residenceTime")){
                experience.setResidenceTime(JSONUtils.getLong(triggerConfig,"residenceTime",0));
            }else{
                experience.setResidenceTime(0);
            }

            experience.setInitNotificationTime(0);

            // A target that parses to null (no "rules" array or a failure) is still assigned, so
            // getTarget may be null even when "target" was present; a parsed target is tagged with
            // this experience's id, already set from "_id" above.
            if(object.has("target")) {
                Target target = json2Target(object.getJSONObject("target"));
                if(target != null){
                    target.setExperienceId(experience.get_id());
                }
                experience.setTarget(target);
            }else{
                Log.d("BuilderUtil", "JSON Experience doesn't have targets");
            }



            // actionOptions is required: its absence throws and discards the experience, even
            // though target was optional.
            JSONObject actionOptions = object.getJSONObject("actionOptions");
            experience.setMessage(JSONUtils.getStringOrEmpty(actionOptions, "message"));

            // A missing customMessage is stored as an empty string and logged rather than left
            // unset.
            if(actionOptions.has("customMessage")){
                experience.setCustomMessage(JSONUtils.getStringOrEmpty(actionOptions, "customMessage"));
            }else{
                experience.setCustomMessage("");
                Log.d("BuilderUtil", "Experience doesn't have custom message");
            }

            experience.setUrl(JSONUtils.getStringOrEmpty(actionOptions, "url"));

            return experience;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Rules carry no server id; each call assigns a new random UUID, so parsing the same JSON
     * twice yields rules with different ids.
     */
    public static Rule json2Rule(JSONObject jsonObject){
        try{
            String id = UUID.randomUUID().toString();
            Rule rule = new Rule();
            rule.set_id(id);
            rule.setProperty(JSONUtils.getStringOrEmpty(jsonObject, "property"));
            rule.setValue(JSONUtils.getStringOrEmpty(jsonObject, "value"));
            rule.setOperator(JSONUtils.getStringOrEmpty(jsonObject, "operator"));
            return rule;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns null when there is no "rules" array. Otherwise it returns a target with a random id.
     */
    public static Target json2Target(JSONObject jsonObject){
        try{
            Target target = null;
            JSONArray rules = JSONUtils.getJSONArrayOrNull(jsonObject, "rules");
            if(rules != null){
                // The random id is created before the rule loop because each rule's targetId is
                // copied from it.
                String id = UUID.randomUUID().toString();
                target = new Target();
                target.set_id(id);
                target.setName(JSONUtils.getStringOrEmpty(jsonObject, "name"));
                target.setDescription(JSONUtils.getStringOrEmpty(jsonObject, "description"));
                target.setCondition(JSONUtils.getStringOrEmpty(jsonObject, "condition"));
                target.setShowWithoutProfile(JSONUtils.getBoolean(jsonObject, "showWithoutProfile", true));
                List<Rule> ruleList = new ArrayList<>();
                for(int i = 0; i < rules.length(); i++){
                    Rule rule = json2Rule(rules.getJSONObject(i));
                    if(rule != null){
                        rule.setTargetId(target.get_id());
                    }
                    ruleList.add(rule);
                }
                target.setRules(ruleList);
            }
            return  target;
        }catch (Exception e){
            return null;
        }
    }
}
