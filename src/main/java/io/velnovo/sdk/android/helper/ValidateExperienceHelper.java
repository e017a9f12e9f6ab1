package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.data.PlatformDatabaseHelper;
import io.velnovo.sdk.android.model.Experience;
import io.velnovo.sdk.android.model.Rule;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;

public class ValidateExperienceHelper {

	private final static String TAG = "$$ValidateExpHelper";
	private static final String ALLDAY_STRING = "|000002359|100002359|200002359"
			+ "|300002359|400002359|500002359|600002359|";

	/**
	 * Verifies if the experience of the beacon is available for viewing
	 * 
	 * @param experience
	 *            Experience to compare
	 * @param beacon
	 *            Beacon to compare
	 * @return true if valid;
	 */
	public static boolean isValidBeconExperience(Experience experience,
			Beacon beacon) {

		String proximity = Utils.getProximity(beacon.getDistance());
		if (!isValidProximity(experience.getTriggerEvent(), proximity)) {
			Log.d(TAG, "Beacon experience rejected by proximity");
			return false;
		}
		if (!isValidCampaignDate(experience)) {
			Log.d(TAG, "Beacon experience rejected by campaign date");
			return false;
		}
		if (!isValidDeliverOnce(experience)) {
			Log.d(TAG, "Beacon experience rejected by deliver once."
					+ " Last time notified->" + (new Date())
					+ "  Experience->" + experience.get_id());
			return false;
		}
		if (!isValidLastNotificationTime(experience)) {
			Log.d(TAG, "Beacon experience rejected by last notification time");
			return false;
		}
		// A residence time of 0 skips the dwell check. It must come after
		// isValidLastNotificationTime, which stores the init time this check reads.
		if (experience.getResidenceTime() != 0
				&& !hasBeenEnoughTimeCloseToBeacon(experience)) {
			Log.d(TAG, "Beacon experience rejected by time close to beacon");
			return false;
		}
		if (!isValidContent(experience)) {
			Log.d(TAG, "Beacon experience rejected by content");
			return false;
		}
		if (!isValidScheduleTime(experience)) {
			Log.d(TAG, "Beacon experience rejected by schedule");
			return false;
		}
		if (experience.getTarget() != null) {
			if (!isValidByTargets(experience)) {
				Log.d(TAG, "Beacon Experience rejected by Targets");
				return false;
			}
		}
		return true;
	}

	/**
	 * Verifies if the experience of the geofence is available for viewing
	 * 
	 * @param experience
	 *            Experience to compare
	 * @param geofncTransitionType
	 *            Geofence transition type
	 * @return true if valid;
	 */
	public static boolean isValidGeofenceExperience(Experience experience,
			int geofncTransitionType) {
		if (experience == null) {
			Log.d(TAG, "Geofence Experience rejected null");
			return false;
		}

		if (!isValidTransitionType(experience.getTriggerEvent(),
				geofncTransitionType)) {
			Log.i(TAG, "Geofence Experience rejected by transition type");
			return false;
		}
		if (!isValidCampaignDate(experience)) {
			Log.i(TAG, "Geofence Experience rejected by campaign date");
			return false;
		}
		if (!isValidDeliverOnce(experience)) {
			Log.i(TAG, "Geofence Experience rejected by deliver once."
					+ " Last time notified->"
					+ experience.getLastNotificationTime() + "  Experience->"
					+ experience.get_id());
			return false;
		}
		if (!isValidLastNotificationTime(experience)) {
			Log.i(TAG,
					"Geofence Experience rejected by last notification time");
			return false;
		}
		if (!isValidContent(experience)) {
			Log.i(TAG, "Geofence Experience rejected by" + " content null");
			return false;
		}

		if (!isValidScheduleTime(experience)) {
			Log.i(TAG, "Geofence Experience rejected by schedule");
			return false;
		}
		if (experience.getTarget() != null) {
			if (!isValidByTargets(experience)) {
				Log.d(TAG, "Beacon Experience rejected by Targets");
				return false;
			}
		}
		return true;
	}

	/**
	 * check proximity of beacon
	 * 
	 * @param triggerEvent
	 *            Experience Trigger
	 * @param proximity
	 *            Beacon Proximity
	 * @return true if valid;
	 */
	private static boolean isValidProximity(String triggerEvent,
			String proximity) {
		// An ONENTER_PROXIMITY trigger accepts any proximity. Other triggers must equal the
		// beacon's current proximity.
		return (triggerEvent.equals(io.velnovo.sdk.android.model.Beacon.ONENTER_PROXIMITY))
				|| (triggerEvent.equals(proximity));
	}

	/**
	 * Verifies if the experience is in the campaign date
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidCampaignDate(Experience experience) {
		Date today = new Date();
		Date campaignStart = experience.getCampaign().getStartDate();
		Date campaignEnd = experience.getCampaign().getEndDate();
		long now = today.getTime();
		long start = campaignStart.getTime();
		long end = campaignEnd.getTime();
		// Both campaign bounds are inclusive.
		return (start <= now && now <= end);
	}

	/**
	 * Verifies if the experience is allowed to be received by the user
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidDeliverOnce(Experience experience) {

		// Deliver-once experiences pass only while the last notification time is still 0.
		return ((experience.isDeliverOnce() && experience
				.getLastNotificationTime().getTime() == 0) || experience
				.isDeliverOnce() == false);

	}

	/**
	 * Verifies if the experience can be delivered again.
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidLastNotificationTime(Experience experience) {

		Date now = new Date();
		// repeatTime is in seconds. With repeatTime 300, delivery stays blocked until more than
		// 300000 ms have passed since the last notification. A last time of 0 means never
		// notified.
		if ((experience.getLastNotificationTime().getTime() != 0)
				&& (now.getTime() - (experience.getLastNotificationTime()
						.getTime() + (experience.getRepeatTime() * 1000L)) <= 0)) {
			return false;
		} else {

			// This seeds the residence timer on the first passing check. The beacon path depends
			// on it running before hasBeenEnoughTimeCloseToBeacon.
			if (experience.getInitNotificationTime() == 0) {

				PlatformDatabaseHelper db = new PlatformDatabaseHelper(Velnovo
						.getInstance().getApplicationContext());
				db.saveInitNotificationTime(experience);
			}
			return true;
		}

	}

	/**
	 * Verifies if the user has spent enough time to receive the notification
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean hasBeenEnoughTimeCloseToBeacon(Experience experience) {
		// Only the time of day is kept, so lastTimeClose counts milliseconds from midnight of the
		// epoch's first day in the local zone, and that count is subtracted from the stored init
		// time.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String msg = dateFormat.format(calendar.getTime());

		Date lastTimeClose = null;
		try {
			lastTimeClose = dateFormat.parse(msg);
			long timeSpent = lastTimeClose.getTime()
					- experience.getInitNotificationTime();

			// Notify only inside the window from residenceTime to 1.2 times residenceTime, in
			// seconds. With residenceTime 60, timeSpent/1000 must be 61 to 71; 72 and above fall
			// past the window.
			double diffZoneTime = experience.getResidenceTime() * 1.2;
			// validate range time
			if ((timeSpent / 1000) > experience.getResidenceTime()) {
				if ((timeSpent / 1000) < diffZoneTime) {
					Log.d(TAG, "User has been enough time close to beacon");
					Log.d(TAG, "Experience Notification can arrive now");
					return true;

				}

				// Past the window the timer restarts from now, so the user must stay a full
				// residence time again.
				PlatformDatabaseHelper db = new PlatformDatabaseHelper(Velnovo
						.getInstance().getApplicationContext());
				db.resetInitNotificationTime(experience);
				db.saveInitNotificationTime(experience);

				return false;
			} else if ((timeSpent / 1000) < 0) {
				PlatformDatabaseHelper db = new PlatformDatabaseHelper(Velnovo
						.getInstance().getApplicationContext());
				db.resetInitNotificationTime(experience);
				db.saveInitNotificationTime(experience);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Verifies if the experience has content to be delivered
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidContent(Experience experience) {

		// Media actions need their file present locally. All other actions pass.
		if ((experience.getAction().equals("Image")
				|| experience.getAction().equals("Audio") || experience
					.getAction().equals("Video"))) {

			if ((experience.getFileExperiencePath() != null)	&& (Utils.fileExists(experience.getFileExperiencePath()))) {
				// Exists
				return true;
			} else {
				// does not exist the file
				return false;
			}

		} else {
			return true;
		}

	}

	/**
	 * Verifies if the experience fits within the schedule time
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidScheduleTime(Experience experience) {
		String schedule = experience.getSchedule();
		if (schedule == null || schedule.isEmpty()) {
			return true;
		}

		// The all-day schedule skips parsing entirely.
		if (schedule.equals(ALLDAY_STRING)) {
			return true;
		}
		if (!isCorrectTime(schedule)) {
			return false;
		}
		return true;

	}

	/**
	 * Verifies if the current time fits within today's schedule
	 * 
	 * @param schedule
	 *            String schedule
	 * @return true if valid;
	 */
	private static boolean isCorrectTime(String schedule) {
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_WEEK);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);

		// Get only day schedule
		String timeOfDay = getDayToken(schedule, day - 1);
		// A token must be exactly nine characters. Blank or malformed days reject the experience.
		if (timeOfDay.trim().length() != 9) {
			return false;
		}

		// Character 0 is skipped. Characters 1 to 4 are the start HHmm and 5 to 8 the end HHmm,
		// both bounds inclusive to the minute.
		int startHour = Integer.parseInt(timeOfDay.substring(1, 3));
		int startMinutes = Integer.parseInt(timeOfDay.substring(3, 5));
		int endHour = Integer.parseInt(timeOfDay.substring(5, 7));
		int endMinutes = Integer.parseInt(timeOfDay.substring(7, 9));

		if (hour > startHour && hour < endHour) {
			return true;
		} else if (hour == startHour) {
			if (minutes >= startMinutes) {
				if (hour == endHour) {
					return minutes <= endMinutes;
				}
				return true;
			}
			return false;
		} else if (hour == endHour) {
			return minutes <= endMinutes;
		}
		return false;
	}

	/**
	 * Gets the schedule assigned to one day
	 * 
	 * @param schedule
	 *            String schedule
	 * @param day
	 *            Day
	 * @return day schedule;
	 */
	private static String getDayToken(String schedule, int day) {
		// StringTokenizer drops empty tokens, so a space is put after each bar to keep empty day
		// segments in their slot. The extra array cell holds the trailing segment after the last
		// bar.
		schedule = schedule.replace("|", "| ");
		StringTokenizer tokens = new StringTokenizer(schedule, "|");
		String[] dayToken = new String[tokens.countTokens() + 1];
		int cont = 0;
		while (tokens.hasMoreTokens()) {
			dayToken[cont] = tokens.nextToken().trim();
			cont++;
		}
		return dayToken[day];
	}

	/**
	 * Verifies that the geofence transition matches the experience trigger
	 * 
	 * @param triggerEvent
	 *            Trigger type
	 * @param geofncTransitionType
	 *            Transition Type
	 * @return true if valid;
	 */
	private static boolean isValidTransitionType(String triggerEvent,
			int geofncTransitionType) {

		// Transition types: 1 = enter, 2 = exit, 4 = dwell
		if (geofncTransitionType == 4
				&& triggerEvent.equals("OnEnter")) {
			return true;
		} else if (geofncTransitionType == 1
				&& triggerEvent.equals("OnEnter")) {
			return true;
		} else if (geofncTransitionType == 2
				&& triggerEvent.equals("OnExit")) {
			return true;
		}
		return false;
	}

	/**
	 * Validates targeting criteria.
	 * 
	 * @param experience
	 *            Experience to compare
	 * @return true if valid;
	 */
	private static boolean isValidByTargets(Experience experience) {

		SharedPreferences sp = Velnovo.getInstance().getApplicationContext()
				.getSharedPreferences("MyVariables", Context.MODE_PRIVATE);
		if (sp != null) {
			try {
				String json = "";
				// The user profile is a JSON object of string values. A non-string value throws on
				// the cast and ends in false.
				json = sp.getString("My_map", new JSONObject().toString());
				JSONObject jsonObj = new JSONObject(json);

				String condition = experience.getTarget().getCondition();
				HashMap<String, String> targetRules_user_key = new HashMap<String, String>();

				// With no profile, the target's showWithoutProfile flag decides.
				if (jsonObj.length() == 0) {
					if (experience.getTarget().isShowWithoutProfile()) {
						return true;
					} else {
						Log.w(TAG, "User doesn't have profile to check");
						return false;
					}
				} else if (experience.getTarget().getRules().size() > jsonObj
						.length()
						&& !condition.equalsIgnoreCase("or")
						&& experience.getTarget().getRules().size()
								- jsonObj.length() != 1) {
					Log.w(TAG,
							"There are more rule propertys than profile keys to compare for and condition");
					return false;
				}

				Iterator<?> keys = jsonObj.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = "";
					if (jsonObj.get(key) != null) {
						value = (String) jsonObj.get(key);
					}
					targetRules_user_key.put(key, value);
				}

				boolean alertUser = false;
				int match = 0;
				for (int index = 0; index < experience.getTarget().getRules()
						.size(); index++) {
					String property_val = ((Rule) experience.getTarget().getRules()
							.get(index)).getProperty();
					String operator_val = ((Rule) experience.getTarget().getRules()
							.get(index)).getOperator();
					String user_text = ((Rule) experience.getTarget().getRules()
							.get(index)).getValue();

					if (targetRules_user_key
							.containsKey(property_val)) {
						String objectValue = targetRules_user_key
								.get(property_val);
						// For "or", the first matching rule accepts. For "and", the first failing
						// rule rejects, and each pass is counted.
						if (condition.equalsIgnoreCase("or")
								&& TargetRuleMatchWithKeyValue(objectValue,
										operator_val, user_text) == true) {
							Log.d(TAG, "Beacon experience find it");
							return true;
						} else if (condition.equalsIgnoreCase("and")
								&& !TargetRuleMatchWithKeyValue(objectValue,
										operator_val, user_text)) {
							Log.d(TAG,
									"Invalid User to receive notification ");
							return false;
						} else if (condition.equalsIgnoreCase("and")
								&& TargetRuleMatchWithKeyValue(objectValue,
										operator_val, user_text) == true) {
							match++;
						}
						alertUser = true;
					}
					if (!targetRules_user_key
							.containsKey(property_val)) {
						// A rule on a missing property counts as satisfied only for is_empty.
						if (operator_val.equalsIgnoreCase("is_empty")) {
							if (condition.equalsIgnoreCase("or")) {
								return true;
							} else if (condition.equalsIgnoreCase("and")) {
								match++;
							}
						}
						Log.w(TAG, "Property not found in user profile "
								+ property_val);
					}
				}
				// "and" succeeds only when at least one rule property was in the profile and every
				// rule matched. "or" reaching here had no match and returns false.
				if (alertUser == false) {
					Log.w(TAG, "Propertys not found in your keys");
				} else if (condition.equalsIgnoreCase("and")
						&& match == experience.getTarget().getRules().size()) {
					return true;
				} else {
					Log.d(TAG, "Invalid User to receive notification ");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Validate targeting criteria in the user and experience profile.
	 * 
	 * @param containsObj
	 *            Value in the user profile
	 * @param operator
	 *            Operator rule
	 * @param userText
	 *            Rule value
	 * @return true if valid;
	 */
	public static boolean TargetRuleMatchWithKeyValue(String containsObj,
			String operator, String userText) {
		// Text comparisons ignore case. An unknown operator never matches.
		switch (operator) {
		case "is_equal_to":
			if (containsObj.equalsIgnoreCase(userText)) {
				return true;
			}
			break;
		case "is_not_equal_to":
			if (!containsObj.equalsIgnoreCase(userText)) {
				return true;
			}
			break;
		case "contains":
			if (containsObj.toLowerCase().contains(userText.toLowerCase())) {
				return true;
			}
			break;
		case "is_empty":
			if (containsObj.isEmpty() || containsObj.equalsIgnoreCase("")
					|| containsObj.equalsIgnoreCase(" ")) {
				return true;
			}
			break;
		case "is_greater_than":
			// Numeric operators need both sides to parse as int. Anything else, including
			// decimals, fails the rule.
			try {
				int valuebj = Integer.parseInt(containsObj);
				int userInt = Integer.parseInt(userText);
				if (valuebj > userInt) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case "is_less_than":
			try {
				int valuebj = Integer.parseInt(containsObj);
				int userInt = Integer.parseInt(userText);
				if (valuebj < userInt) {
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		default:
			break;
		}

		return false;
	}
}
