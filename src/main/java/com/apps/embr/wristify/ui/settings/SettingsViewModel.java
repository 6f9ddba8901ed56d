/*
 * Builds the rows of the settings screen and carries out the profile edits made from it, reading
 * the current user from Session and the wristband state from WristifyDeviceModel. getItems turns
 * these into a flat list of SettingsItem rows, and the menu ids of the profile rows (1 email, 2
 * gender, 3 height, 4 weight, 5 birth year, 16 name) are reused as the dialog ids of the edit
 * callbacks. Each OK callback writes the new value through UserManager, mirrors it into the
 * session user and posts a PersonalInfoUpdate to the LiveData. updatePersonalInfoItem then
 * refreshes a row's value from the session. getSettingUpdateMutableLiveData must be called before
 * any callback fires, since posting uses the field it creates.
 */
package com.apps.embr.wristify.ui.settings;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.apps.embr.wristify.R;
import com.apps.embr.wristify.application.EmbrApplication;
import com.apps.embr.wristify.application.Session;
import com.apps.embr.wristify.data.firebase.UserManager;
import com.apps.embr.wristify.data.model.User;
import com.apps.embr.wristify.embrwave.bluetooth.BleManager;
import com.apps.embr.wristify.embrwave.bluetooth.WristifyDeviceModel;
import com.apps.embr.wristify.ui.dialogs.EditDialogCallBack;
import com.apps.embr.wristify.ui.settings.dialogs.EditNameDialog;
import com.apps.embr.wristify.util.DateUtils;
import com.apps.embr.wristify.util.Logger;
import com.apps.embr.wristify.util.StringUtil;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingsViewModel extends AndroidViewModel {
	/**
	 * Placeholder shown for any profile value that is null or empty.
	 */
	private String add = "Add";
	/**
	 * Created only by getSettingUpdateMutableLiveData and null until then.
	 */
	private MutableLiveData<PersonalInfoUpdate> settingUpdateMutableLiveData;
	private Context context;

	public SettingsViewModel(Application application) {
		super(application);
		this.context = application;
	}

	/**
	 * Builds a fresh list on each call, in display order: a device section, a profile section and
	 * an about section. Rows with type 0 and menu -1 start a section, and type 1 rows carry a menu
	 * id that names their action. With no session user a toast is shown and every profile row
	 * keeps an empty value rather than "Add", because the profile getters dereference the user and
	 * are skipped. The create-account row is added only for guest users.
	 */
	ArrayList<SettingsAdapter.SettingsItem> getItems() {
		ArrayList<SettingsAdapter.SettingsItem> settingsItemArrayList = new ArrayList<>();
		String name = "";
		String email = "";
		String yearOfBirth = "";
		String gender = "";
		String weight = "";
		String height = "";
		if (Session.getInstance().getUser() == null) {
			EmbrApplication.toast("No user found");
		} else {
			name = getName();
			email = getEmail();
			yearOfBirth = getBirthyear();
			gender = getGender();
			weight = getWeight();
			height = getHeight();
		}

		// The battery text comes from the WristifyDeviceModel singleton, while the sync time comes
		// from the device model held by EmbrApplication.
		settingsItemArrayList.add(getItem(0, context.getString(R.string.device_info), -1));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.battery), getBatteryLevelText(WristifyDeviceModel.getInstance()), 14));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.last_synced), formatLastSyncTime(), 15));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.device_pairing), context.getString(R.string.pair_now), 21));
		// The LED brightness and temperature rows get their tag set to "0" after construction,
		// because none of the getItem overloads takes a tag.
		SettingsAdapter.SettingsItem ledBrightness = getItem(1, context.getString(R.string.led_brightness), context.getString(R.string.bright), 17);
		ledBrightness.tag = "0";
		settingsItemArrayList.add(ledBrightness);
		settingsItemArrayList.add(getItem(1, context.getString(R.string.extra_heat), "Off", EmbrApplication.getContext().getString(R.string.extra_heat_on_message), 18));
		SettingsAdapter.SettingsItem temperature = getItem(1, context.getString(R.string.temperature), EmbrApplication.getContext().getString(R.string.warming_cooling), 19);
		temperature.tag = "0";
		settingsItemArrayList.add(temperature);
		settingsItemArrayList.add(getItem(1, context.getString(R.string.pair_new_device), 7));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.firmware), context.getString(R.string.update), 9));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.whats_new), context.getString(R.string.open), 20));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.user_manual), 25));

		settingsItemArrayList.add(getItem(0, context.getString(R.string.my_profile), -1));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.name), name, 16));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.email), email, 1));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.gender), gender, 2));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.height), height, 3));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.weight), weight, 4));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.year_of_birth), yearOfBirth, 5));
		if (isUserGuest()) {
			settingsItemArrayList.add(getItem(1, context.getString(R.string.create_account), 6));
		}
		settingsItemArrayList.add(getItem(0, context.getString(R.string.about), -1));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.system_info), 8));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.privacy_policy), 10));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.support), 11));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.terms_and_condition), 12));
		settingsItemArrayList.add(getItem(1, context.getString(R.string.logout), 13));
		return settingsItemArrayList;
	}

	/**
	 * Each profile getter requires a non-null session user and returns "Add" when the stored value
	 * is empty, so the row invites input instead of showing a blank.
	 */
	private String getHeight() {
		String height = Session.getInstance().getUser().getHeight();
		if (TextUtils.isEmpty(height)) {
			return add;
		} else {
			return height;
		}
	}

	private String getWeight() {
		String weight = Session.getInstance().getUser().getWeight();
		if (TextUtils.isEmpty(weight)) {
			return add;
		} else {
			return weight;
		}
	}

	private String getGender() {
		String gender = Session.getInstance().getUser().getGender();
		if (TextUtils.isEmpty(gender)) {
			return add;
		} else {
			return gender;
		}
	}

	private String getBirthyear() {
		String birthyear = Session.getInstance().getUser().getBirthyear();
		if (TextUtils.isEmpty(birthyear)) {
			return add;
		} else {
			return birthyear;
		}
	}

	private String getEmail() {
		String email = Session.getInstance().getUser().getEmail();
		if (TextUtils.isEmpty(email)) {
			return add;
		} else {
			return email;
		}
	}

	/**
	 * The name is generated from the user's name parts rather than read as one stored field.
	 */
	private String getName() {
		String name = Session.getInstance().getUser().generateFullName();
		if (TextUtils.isEmpty(name)) {
			return add;
		} else {
			return name;
		}
	}

	/**
	 * The three overloads differ only in how many text fields the row carries: a title only; a
	 * title and a value; or a title, a value and a description.
	 */
	private SettingsAdapter.SettingsItem getItem(int type, String header, int menu) {
		return new SettingsAdapter.SettingsItem(type, header, menu);
	}

	private SettingsAdapter.SettingsItem getItem(int type, String header, String s, int menu) {
		return new SettingsAdapter.SettingsItem(type, header, s, menu);
	}

	private SettingsAdapter.SettingsItem getItem(int type, String header, String value, String description, int menu) {
		return new SettingsAdapter.SettingsItem(type, header, value, description, menu);
	}


	/**
	 * Guest status is stored as a string, so any casing of "true" counts. Anything else, including
	 * a null user, means the user is not a guest.
	 */
	private boolean isUserGuest() {
		User user = Session.getInstance().getUser();
		if (user != null && user.getIsGuestUser().equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Falls back to the "never" string whenever DateUtils yields null or empty text.
	 */
	private String formatLastSyncTime() {
		String lastSyncTime = DateUtils.getSynTimeFormat(EmbrApplication.getWristifyDeviceModel().getLastSyncedTime());
		if (TextUtils.isEmpty(lastSyncTime)) {
			lastSyncTime = context.getString(R.string.never);
		}
		return lastSyncTime;
	}

	/**
	 * Maps the raw charge value to a label. The sentinels are tested before the thresholds because
	 * they are negative and would otherwise match the "20 or less" test; this is why -1 yields
	 * "Charging" and not "Low". Other examples: -99 gives "", -2 gives "Charged", 20 gives "Low",
	 * 50 gives "Medium" and 80 gives "High".
	 */
	public String getBatteryLevelText(WristifyDeviceModel wristifyDeviceModel) {// Show battery text
		int batteryVal = wristifyDeviceModel.getBatteryCharge();
		String batteryStatus = "";
		if (batteryVal == -99) {
			//Battery Level is unknown
		} else if (isBatteryCharging(batteryVal)) {
			//Battery is charging
			batteryStatus = "Charging";
		} else if (isBatteryCharged(batteryVal)) {
			//Battery is fully charged
			batteryStatus = "Charged";
		} else if (isBatteryLow(batteryVal)) {
			//Battery level is 20 or less
			batteryStatus = "Low";
		} else if (isBatteryHigh(batteryVal)) {
			//Battery level is 80 or more
			batteryStatus = "High";
		} else {
			//Battery level is more than 20 and less than 80
			batteryStatus = "Medium";
		}
		return batteryStatus;
	}

	//Battery level is 80 or more
	private boolean isBatteryHigh(int batteryVal) {
		// Inside getBatteryLevelText the charging case is handled earlier, so there only the 80
		// threshold decides.
		return !isBatteryCharging(batteryVal) && batteryVal >= 80;
	}

	private boolean isBatteryLow(int batteryVal) {
		//Battery level is 20 or less
		return batteryVal <= 20;
	}

	private boolean isBatteryCharged(int batteryVal) {
		//Battery is fully charged
		return batteryVal == -2;
	}

	private boolean isBatteryCharging(int batteryVal) {
		return batteryVal == -1;
	}

	/**
	 * Produces the text placed in a support message: two blank lines, a marker line, then "Key :
	 * value" lines. With no session user it shows a toast and returns "". Without a signed-in
	 * Firebase user it stops after the email line, so device, app and phone details appear only
	 * for signed-in users.
	 */
	String getEmailBody() {
		User user = Session.getInstance().getUser();
		if (user == null) {
			EmbrApplication.toast("No user Found");
			return "";
		}
		String emailBody = "";
		emailBody += "\n";
		emailBody += "\n";
		emailBody += "** Please do not change text below **";
		emailBody += "\nEmail : " + getStringInValidFormat(user.getEmail());
		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
		if (firebaseUser == null) {
			return emailBody;
		}
		emailBody += "\nDevice connected : " + BleManager.getInstance().isDeviceConnected();
		emailBody += "\nUid : " + firebaseUser.getUid();
		emailBody += "\nHardware ID : " + getStringInValidFormat(user.macUpperCase());
		emailBody += "\nFirmware Version : " + getStringInValidFormat(EmbrApplication.getWristifyDeviceModel().getFirmWareVersion());
		emailBody += "\nAndroid Version : " + Build.VERSION.RELEASE;
		emailBody += "\nApp Version Name : 1.1.27";
		emailBody += "\nApp Version Code : 63";
		emailBody += "\nBrand : " + Build.BRAND;
		emailBody += "\nModelName : " + Build.MODEL;
		emailBody += "\nManufacturer : " + Build.MANUFACTURER;
		emailBody += "\n" + getRamUsage();
		// The phone's battery percentage is added only when the battery service is available.
		BatteryManager bm = (BatteryManager) EmbrApplication.getContext().getSystemService(Context.BATTERY_SERVICE);
		if (bm != null) {
			int batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
			emailBody += "\nMobile Battery : " + batteryLevel + "%";
		}
		return emailBody;
	}

	/**
	 * Substitutes "N/A" for null or empty text, so every labelled line has a value, for example a
	 * missing firmware version.
	 */
	private String getStringInValidFormat(String gId) {
		if (TextUtils.isEmpty(gId)) {
			return "N/A";
		}
		return gId;
	}

	/**
	 * Returns three lines of memory details, or "" when the context or the activity service is
	 * missing.
	 */
	private String getRamUsage() {
		if (context == null) {
			return "";
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return "";
		}
		activityManager.getMemoryInfo(mi);
		// Bytes are divided by 1024^3 to give gigabytes, so 4294967296 bytes prints as 4.00.
		// Formatting uses the default locale, so the decimal separator may be a comma.
		double totalRamSize = mi.totalMem / (double) (1024 * 1024 * 1024);
		double availableRamSize = mi.availMem / (double) (1024 * 1024 * 1024);
		Logger.LOG_D("ramUsage ", "totalRamSize " + totalRamSize + "\navailableRamSize " + availableRamSize);
		String emailBody = "";
		emailBody += "Total Ram : " + String.format(Locale.getDefault(), "%.2f", totalRamSize) + " GB";
		emailBody += "\nFree Ram : " + String.format(Locale.getDefault(), "%.2f", availableRamSize) + " GB";
		emailBody += "\nIs Low Memory : " + mi.lowMemory;
		return emailBody;
	}

	/**
	 * Each call replaces the LiveData, so observers of an earlier instance receive no further
	 * updates. Call it once, before any edit dialog can report back.
	 */
	public MutableLiveData<PersonalInfoUpdate> getSettingUpdateMutableLiveData() {
		settingUpdateMutableLiveData = new MutableLiveData<>();
		return settingUpdateMutableLiveData;
	}

	/**
	 * Each callback posts the menu id of the row it edits, with true after OK and false on cancel.
	 * OK saves the entered text as given.
	 */
	private EditDialogCallBack editGenderDialogCallBack = new EditDialogCallBack() {
		@Override
		public void onOkClicked(String editedText) {
			Logger.DEBUG_LOG("gender ", editedText);
			updateGender(editedText);
			notifySettingScreen(2, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(2, false);
		}
	};
	private EditDialogCallBack editEmailDialogCallBack = new EditDialogCallBack() {

		@Override
		public void onOkClicked(String editedText) {
			Logger.DEBUG_LOG("email ", editedText);
			updateEmail(editedText);
			notifySettingScreen(1, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(1, false);
		}
	};
	/**
	 * The name dialog returns both name parts and reports under id 16, the id of the name row.
	 */
	private EditNameDialog.EditNameDialogCallBack editNameDialogCallBack = new EditNameDialog.EditNameDialogCallBack() {

		@Override
		public void onOkClicked(String firstname, String lastname) {
			Logger.DEBUG_LOG("firstName ", firstname);
			Logger.DEBUG_LOG("lastName ", lastname);

			updateName(firstname, lastname);
			notifySettingScreen(16, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(16, false);
		}
	};
	private EditDialogCallBack editBirthYearDialogCallBack = new EditDialogCallBack() {
		@Override
		public void onOkClicked(String editedText) {
			Logger.DEBUG_LOG("birthYear ", editedText);
			updateBirthYear(editedText);
			notifySettingScreen(5, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(5, false);
		}
	};
	private EditDialogCallBack editHeightDialogCallBack = new EditDialogCallBack() {

		@Override
		public void onOkClicked(String editedText) {
			Logger.DEBUG_LOG("height ", editedText);
			updateHeight(editedText);
			notifySettingScreen(3, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(3, false);
		}
	};
	private EditDialogCallBack editWeightDialogCallBack = new EditDialogCallBack() {
		@Override
		public void onOkClicked(String editedText) {
			updateWeight(editedText);
			notifySettingScreen(4, true);
		}

		@Override
		public void onCancelClicked() {
			notifySettingScreen(4, false);
		}
	};

	/**
	 * Each update method sends a single-field map through a new UserManager, then copies the value
	 * into the session user so the getters show it at once. A non-null session user is required.
	 */
	private void updateEmail(String email) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("email", email);
		userManager.update(hashMap);
		Session.getInstance().getUser().setEmail(email);
	}

	/**
	 * Gender is also sent as an analytics user property, in lower case.
	 */
	private void updateGender(String gender) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("gender", gender);
		userManager.update(hashMap);
		EmbrApplication.getAnalytics().setUserProperty("gender", gender.toLowerCase());
		Session.getInstance().getUser().setGender(gender);
	}

	/**
	 * Both name parts go in one map, and no analytics property is set.
	 */
	private void updateName(String firstname, String lastname) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("firstname", firstname);
		hashMap.put("lastname", lastname);
		userManager.update(hashMap);
		User user = Session.getInstance().getUser();
		user.setFirstname(firstname);
		user.setLastname(lastname);
	}

	private void updateHeight(String height) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("height", height);
		userManager.update(hashMap);
		// Analytics gets the height after StringUtil.convertHeightInches, while the stored field
		// and the session keep the text as entered.
		EmbrApplication.getAnalytics().setUserProperty("height", StringUtil.convertHeightInches(height));
		Session.getInstance().getUser().setHeight(height);
	}

	private void updateWeight(String weight) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("weight", weight);
		userManager.update(hashMap);
		EmbrApplication.getAnalytics().setUserProperty("weight", weight);
		Session.getInstance().getUser().setWeight(weight);
	}

	private void updateBirthYear(String birthYear) {
		UserManager userManager = new UserManager();
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("birthyear", birthYear);
		userManager.update(hashMap);
		// The analytics property is named "birth_year", while the stored field key is "birthyear".
		EmbrApplication.getAnalytics().setUserProperty("birth_year", birthYear);
		Session.getInstance().getUser().setBirthyear(birthYear);
	}

	EditDialogCallBack getEditGenderDialogCallBack() {
		return editGenderDialogCallBack;
	}

	public EditDialogCallBack getEditHeightDialogCallBack() {
		return editHeightDialogCallBack;
	}

	public EditDialogCallBack getEditWeightDialogCallBack() {
		return editWeightDialogCallBack;
	}

	public EditDialogCallBack getEditEmailDialogCallBack() {
		return editEmailDialogCallBack;
	}

	public EditNameDialog.EditNameDialogCallBack getEditNameDialogCallBack() {
		return editNameDialogCallBack;
	}

	EditDialogCallBack getEditBirthYearDialogCallBack() {
		return editBirthYearDialogCallBack;
	}

	/**
	 * postValue may be called from any thread. Observers receive the value on the main thread, and
	 * several posts made before delivery leave only the last one. A NullPointerException occurs if
	 * getSettingUpdateMutableLiveData has not been called yet.
	 */
	private void notifySettingScreen(int dialogId, boolean result) {
		settingUpdateMutableLiveData.postValue(new PersonalInfoUpdate(dialogId, result));
	}

	/**
	 * Result of one edit dialog: type is the dialog id, which is the same as the row's menu id,
	 * and success separates a saved edit from a cancel.
	 */
	public class PersonalInfoUpdate implements Serializable {
		public PersonalInfoUpdate(int type, boolean success) {
			this.type = type;
			this.success = success;
		}

		private int type;
		private boolean success;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}
	}

	/**
	 * Refreshes one row's value from the session user after an edit, using the same ids the
	 * callbacks post. Any other id leaves the item unchanged. A non-null session user is required.
	 */
	void updatePersonalInfoItem(int dialogId, SettingsAdapter.SettingsItem item) {
		switch (dialogId) {
			case 1:
				item.value = getEmail();
				break;
			case 5:
				item.value = getBirthyear();
				break;
			case 2:
				item.value = getGender();
				break;
			case 3:
				item.value = getHeight();
				break;
			case 4:
				item.value = getWeight();
				break;
			case 16:
				item.value = getName();
				break;
		}

	}
}
