/*
 * Builds one page of a data-driven profile form inside a host InfoGateActivity and checks the
 * answers before letting the user move on. newInstance packs the form description, a page index, a
 * key-to-answer map and a key-to-required map into the arguments. onCreate unpacks them and
 * selects the page, then onCreateView inflates either the "BEARS" layouts or the default ones and
 * calls setFields to add one widget group per field description. Each widget is seeded from the
 * answer map and writes edits back into it on focus loss, checkbox change, picker choice or photo
 * pick, so that map is the state every part shares. Country lists, state lists, field icons and
 * the picked photo are fetched or encoded off the main thread with RxJava and applied on it.
 * Continue runs validEntries over the map and hands the map to the activity only when that returns
 * true.
 */
package com.belravel.nba.mobile.accounts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.accounts.data.CountryData;
import com.belravel.nba.mobile.accounts.data.StateData;
import com.belravel.nba.mobile.infogate.data.InfoGateData;
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData;
import com.belravel.nba.mobile.widget.EditTextDatePicker;
import com.belravel.nba.mobile.widget.EditTextStringPicker;
import com.belravel.nhl.sabres.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the EditTextStringPicker dialog listener so that a country choice made in a picker
 * can rebuild the state and zip inputs in onOkTapped; cancelling a picker needs no handling.
 */
public class InfoGateFragment extends Fragment implements EditTextStringPicker.DialogInteractionListener {

    private static final String TAG = InfoGateFragment.class.getSimpleName();
    /**
     * Remote JSON sources for the picker lists. A state list's path is the base below followed by
     * a country code and ".json", built in setFields and onOkTapped.
     */
    private static final String COUNTRY_JSON_PATH = "https://app-resources.example/common/json/countries.json";
    private static final String STATE_JSON_BASE_PATH = "https://app-resources.example/common/json/subdivisions_";
    private Handler handler;
    /**
     * Set in onAttach and cleared in onDetach. setFields adds no fields while it is null, and the
     * country download callback reads the device locale through it.
     */
    private Context mContext;

    /**
     * Argument keys shared by newInstance and onCreate. The two methods must use the same keys,
     * because onCreate casts whatever it finds under them to the expected type.
     */
    private static final String EXTRA_INFO_GATE_DATA = "info gate data";
    private static final String EXTRA_PROFILE_KEYS = "info gate profile keys";
    private static final String EXTRA_PAGE_NUMBER = "info gate page number";
    private static final String EXTRA_MANDATORY_FIELDS = "info gate mandatory fields";

    private static final int INFOGATE_FRAGMENT_CAMERA = 2;
    public static final String TEMP_FILE_NAME = "temp.jpg";
    private static final int REQUEST_TAKE_USER_PHOTO = 1;
    private static final int REQUEST_PICK_USER_PHOTO = 2;
    public static final int INFOGATE_FRAGEMENT_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Last text read from each input when it lost focus. Every listener also writes the same text
     * into infoGateFieldMap, and only that map is read by validEntries and handed to the activity.
     */
    private String checkboxString;
    private String phoneString;
    private String street1String;
    private String street2String;
    private String zipString;
    private String cityString;
    private String stateString;
    private String countryString;
    private String sectionString;
    private String rowString;
    private String seatString;

    private boolean stateDropdownInitialized = false;
    private boolean dropdownInitialized = false;
    /**
     * Answer-map keys for the parts of an address or seating field, filled by getAddressKeyData
     * and getSeatingKeyData from the field's keys. They stay empty until such a field is built,
     * and a later field of the same kind replaces only the keys it defines.
     */
    private String keyCity = "";
    private String keyCountry = "";
    private String keyState = "";
    private String keyZip = "";
    private String keyStreet1 = "";
    private String keyStreet2 = "";
    private String keySection = "";
    private String keyRow = "";
    private String keySeat = "";
    /**
     * Key under which validateImage stores the encoded photo. An image field with a non-empty key
     * sets it.
     */
    private String keyImage = "";

    /**
     * Kept as fields, not locals, because onOkTapped clears, shows, hides and rewires the state
     * and zip inputs after a country choice, long after setFields returned.
     */
    private EditText stateText;
    private EditText zipText;
    private String selectedState;
    /**
     * The view of the most recently built image field. onActivityResult shows the picked photo in
     * it.
     */
    private CircleImageView profileImage;

    /**
     * Type of the field setFields is building at the moment; only the switch reads it.
     */
    private String fieldType;
    private InfoGateData.Page infoGatePageData;
    private InfoGateData.Page.Meta infoGateMeta;
    private InfoGateData.Page.Header infoGateHeader;
    private InfoGateFieldData.Key keyData;

    private String infoGateStyle;
    /**
     * Photo limits read from any field's validation in setFields, so a later field that sets a
     * value overwrites an earlier one. They stay 0 when no validation sets them, and validateImage
     * treats 0 as no limit.
     */
    private int maxHeight;
    private int maxWidth;
    private int maxBytes;

    /**
     * Codes accepted by validEntries for address_state and address_country, read from the address
     * field's validation. While null, the matching check is skipped.
     */
    private List<String> allowedStates;

    private CountryData countryData;
    private StateData stateData;

    /**
     * Country display name to country ID, in the order the country callback builds, so the
     * device's own country comes first in the picker. onOkTapped turns the picker's text back into
     * an ID through this map.
     */
    private LinkedHashMap<String, String> countryMap = new LinkedHashMap<>();
    /**
     * State name to abbreviation, filled in onOkTapped after each US, USA or CA choice and never
     * cleared, so it holds the names of every such country chosen during the fragment's life. The
     * first address build uses a separate local map instead.
     */
    private LinkedHashMap<String, String> stateMap = new LinkedHashMap<>();
    /**
     * Per-key popup title and message from field validation, holding an empty string where
     * validation gives none. validEntries uses the pair only when both are non-empty and otherwise
     * shows a generic popup; a key with no validation has no entry, which reads as empty.
     */
    private HashMap<String, String> errorTitleMap;
    private HashMap<String, String> errorMessageMap;

    /**
     * Container that each field group is appended to, in the order the page lists the fields.
     */
    private LinearLayout infoGateFieldsLayout;

    /**
     * Minimum age in years, set by a date field's validation; with several date fields the last
     * one wins. validEntries compares birth_date against it, and 0 allows any birth date up to
     * today.
     */
    private int minAge = 0;
    private List<InfoGateFieldData> infoGateFieldData;
    private InfoGateData infoGateData;

    private InfoGateActivity listener;
    /**
     * The working answer map. Each field reads its starting value from it and writes edits into
     * it, non-editable fields are removed from it, and Continue passes it to the activity.
     */
    private HashMap<String, String> infoGateFieldMap;
    /**
     * Required flag per answer key. Lookups are unboxed into boolean, so every key validEntries
     * meets in infoGateFieldMap, and every key a field's mandatory check reads, needs an entry
     * here or a NullPointerException follows.
     */
    private HashMap<String, Boolean> mandatoryFields;
    private ArrayList<String> fields;

    /**
     * Opt-in state after inversion. It decides whether the opt-in box is shown at all and then
     * follows the box's changes.
     */
    private boolean isEmailOptin;

    /**
     * Checkbox key to the validation's booleanValue, which may be null.
     */
    private HashMap<String, Boolean> booleanValidationMap;
    private String errorTitle;
    private String errorMessage;
    private InfoGateFieldData.Option selectedDropdownOption;
    private String selectedCountry;
    private EditText countryText;
    private List<String> allowedCountries;
    private String rawTextString;
    /**
     * Index into the form's pages list, taken from the arguments.
     */
    private int pageNumber;
    private String usernameString;

    /**
     * Stores all four values as Serializable arguments so that the fragment can be rebuilt from
     * them. pageNumber is boxed to an Integer here and cast back in onCreate.
     */
    public static InfoGateFragment newInstance(InfoGateData infoGateData, int pageNumber, HashMap<String, String> infoGateFieldMap, HashMap<String, Boolean> mandatoryFields) {

        InfoGateFragment fragment = new InfoGateFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_INFO_GATE_DATA, infoGateData);
        args.putSerializable(EXTRA_PROFILE_KEYS, infoGateFieldMap);
        args.putSerializable(EXTRA_PAGE_NUMBER, pageNumber);
        args.putSerializable(EXTRA_MANDATORY_FIELDS, mandatoryFields);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The host must be an InfoGateActivity, since the cast throws ClassCastException otherwise.
     * Continue, skip and terms taps are all forwarded to it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

        listener = (InfoGateActivity) getActivity();
    }

    /**
     * Reads the arguments and selects the page before super.onCreate. pageNumber must be a valid
     * index into getPages(), and infoGateStyle stays null when the page has no meta.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler = new Handler();

        infoGateData = (InfoGateData) getArguments().getSerializable(EXTRA_INFO_GATE_DATA);
        pageNumber = (Integer) getArguments().getSerializable(EXTRA_PAGE_NUMBER);
        infoGateFieldMap = (HashMap<String, String>) getArguments().getSerializable(EXTRA_PROFILE_KEYS);
        mandatoryFields = (HashMap<String, Boolean>) getArguments().getSerializable(EXTRA_MANDATORY_FIELDS);
        infoGatePageData = infoGateData.getPages().get(pageNumber);
        infoGateMeta = infoGatePageData.getMeta();
        infoGateHeader = infoGatePageData.getHeader();
        if (infoGateMeta != null) {
            infoGateStyle = infoGateMeta.getStyle();
        }
        infoGateFieldData = infoGatePageData.getFields();

        DLog.v("InfoGateData Received", this.infoGateData.toString());
        super.onCreate(savedInstanceState);

        // Created once per fragment instance. setFields fills them on every view build, and each
        // put overwrites the entry for the same key.
        errorTitleMap = new HashMap<>();
        errorMessageMap = new HashMap<>();
        booleanValidationMap = new HashMap<>();
    }

    /**
     * infoGateStyle and the page meta must be non-null here, as both are dereferenced without a
     * check. Any style other than "BEARS", compared ignoring case, selects the default layouts,
     * and setFields makes the same choice for each field group.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;

        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
            v = inflater.inflate(R.layout.bears_info_gate_fragment, container, false);
        }
        else {
            v = inflater.inflate(R.layout.info_gate_fragment, container, false);
        }

        ImageView backgroundImage = v.findViewById(R.id.background_image);
        // Picasso fetches the background image asynchronously, so the view is returned before the
        // image appears.
        Picasso.get().load(infoGatePageData.getMeta().getBackgroundImgUrl()).into(backgroundImage);

        FontTextView pageTitle = (FontTextView) v.findViewById(R.id.page_title);
        pageTitle.setText(infoGatePageData.getMeta().getTitle());

        FontTextView pageHeaderTitle = (FontTextView) v.findViewById(R.id.page_header_title);
        FontTextView pageHeaderSubtitle = (FontTextView) v.findViewById(R.id.page_header_subtitle);

        //smart field for pageHeaderTitle, pageHeaderSubtitle
        if (infoGateHeader != null && !TextUtils.isEmpty(infoGateHeader.getTitle())) {
            pageHeaderTitle.setVisibility(View.VISIBLE);
            // String.replace works on the literal text, not a regex, so every "{{username}}"
            // becomes the display name; for example "Hi {{username}}" turns into "Hi " plus that
            // name. The subtitle below does the same with "{{email}}" and the user's email.
            pageHeaderTitle.setText(infoGateHeader.getTitle().replace("{{username}}", BelravelAccountManager.getBestDisplayName()));
        }
        if (infoGateHeader != null && !TextUtils.isEmpty(infoGateHeader.getSubTitle())) {
            pageHeaderSubtitle.setVisibility(View.VISIBLE);
            pageHeaderSubtitle.setText(infoGateHeader.getSubTitle().replace("{{email}}", BelravelAccountManager.getUserEmail()));
        }

        infoGateFieldsLayout = v.findViewById(R.id.info_gate_fields);

        // Must run after infoGateFieldsLayout is found, since every field group is added to it.
        setFields(v);

        View continueButton = v.findViewById(R.id.register_button);
        TextView continueText = continueButton.findViewById(R.id.button_text);
        continueText.setText("Continue");

        // The click listener's own parameter hides v, so the root is captured as vClone. Clearing
        // focus first makes the focused input's focus-loss listener write its text into the map
        // before validEntries reads it; without this the last edit would be lost.
        final View vClone = v;

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vClone.clearFocus();
                if (validEntries()) {
                    listener.onContinueClickListener(infoGateFieldMap);
                }
                else if (!TextUtils.isEmpty(errorTitle) && !TextUtils.isEmpty(errorMessage)) {
                    Popup.actionPopup(getActivity(), errorTitle, errorMessage, new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, "OK");
                }
            }
        });

        View skipButton = v.findViewById(R.id.skip_button);
        // The skip button is shown and wired only when the meta's skip flag is true.
        if (infoGatePageData != null && infoGatePageData.getMeta().getSkip()) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSkipClickListener();
                }
            });
        }

        TextView tAndCButton = (TextView) v.findViewById(R.id.t_and_c_button);
        // The terms button appears only when both label and URL are non-empty, and a tap hands
        // both values to the activity.
        if (!TextUtils.isEmpty(infoGateMeta.getTermsAndConditionsLabel()) && !TextUtils.isEmpty(infoGateMeta.getTermsAndConditionsURL())) {
            tAndCButton.setVisibility(View.VISIBLE);
            final String tncLbl = infoGateMeta.getTermsAndConditionsLabel();
            final String tncUrl = infoGateMeta.getTermsAndConditionsURL();
            tAndCButton.setText(tncLbl);
            tAndCButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the terms and conditions page
                    listener.onClickThroughListener(tncUrl, tncLbl);
                }
            });
        } else {
            tAndCButton.setVisibility(View.GONE);
        }
        WebView footerWebView = (WebView) v.findViewById(R.id.footer_webview);
        // Legal footer HTML is rendered in a WebView with a default font size of 14, and hidden
        // when the meta has none.
        if (!TextUtils.isEmpty(infoGateMeta.getTermsAndConditionsHtml())) {
            footerWebView.setVisibility(View.VISIBLE);
            String legalCopyHtml = infoGateMeta.getTermsAndConditionsHtml();
            footerWebView.getSettings().setDefaultFontSize(14);
            footerWebView.loadData(legalCopyHtml, "text/html", "utf-8");
        } else {
            footerWebView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detaching, setFields adds nothing until a new context is attached.
        mContext = null;
    }

    /**
     * Walks the page's field descriptions in order and, per type, inflates a widget group into
     * infoGateFieldsLayout, seeds it from infoGateFieldMap and wires a listener that writes edits
     * back. Before the switch it collects the shared settings: editable defaults to true, iconUrl
     * to empty, and validation supplies error texts, photo limits and booleanValue. Unknown types
     * add nothing. A field marked not editable is disabled and its key removed from
     * infoGateFieldMap, so validEntries never checks it and the activity never receives it.
     */
    private void setFields(View view) {
        if (infoGateFieldData != null && mContext != null) {
            for (int i = 0; i < infoGateFieldData.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                InfoGateFieldData data = infoGateFieldData.get(i);
                fieldType = data.getType();
                final String key = data.getKey();
                boolean editable = true;
                if (data.getEditable() != null) {
                    editable = data.getEditable();
                }

                String iconUrl = "";
                if (data.getIconUrl() != null) {
                    iconUrl = data.getIconUrl();
                }

                Boolean booleanValue = null;
                String regex = "";
                String value;
                // Error texts get an entry only when the field has validation. Without one,
                // errorTitleMap.get(key) returns null, which the popup checks treat like an empty
                // string.
                if (data.getValidation() != null) {
                    InfoGateFieldData.Validation validation = data.getValidation();
                    if (!TextUtils.isEmpty(validation.getRegex())) {
                        regex = validation.getRegex();
                    }
                    if (!TextUtils.isEmpty(validation.getErrorTitle())) {
                        value = validation.getErrorTitle();
                        errorTitleMap.put(key, value);
                    }
                    else {
                        errorTitleMap.put(key, "");
                    }

                    if (!TextUtils.isEmpty(validation.getErrorMessage())) {
                        value = validation.getErrorMessage();
                        errorMessageMap.put(key, value);
                    }
                    else {
                        errorMessageMap.put(key, "");
                    }

                    // The photo limits live in fields shared by all fields, so a later field's
                    // validation can change the limits an image field uses.
                    if (validation.getMaxFileSize() != null) {
                        maxBytes = validation.getMaxFileSize();
                    }

                    if (validation.getMaxHeight() != null) {
                        maxHeight = validation.getMaxHeight();
                    }

                    if (validation.getMaxWidth() != null) {
                        maxWidth = validation.getMaxWidth();
                    }
                    if (validation.getBooleanValue() != null) {
                        booleanValue = validation.getBooleanValue();
                    }
                }

                switch (fieldType) {
                    case "username": {

                        // Read inside the focus listener by unboxing, so a username key without an
                        // entry in mandatoryFields throws once the input loses focus empty.
                        final Boolean mandatory = mandatoryFields.get(key);

                        LinearLayout usernameFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            usernameFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_username,infoGateFieldsLayout,false);
                            ((FontTextView) usernameFields.findViewById(R.id.username_title_text)).setText(data.getTitle());
                        }
                        else {
                            usernameFields = (LinearLayout) inflater.inflate(R.layout.info_gate_username,infoGateFieldsLayout,false);
                            ((FontTextView) usernameFields.findViewById(R.id.username_title_text)).setText(data.getTitle());
                        }
                        infoGateFieldsLayout.addView(usernameFields);

                        final EditText usernameText = usernameFields.findViewById(R.id.input_username);

                        if (!TextUtils.isEmpty(iconUrl)) {
                            loadIcon(usernameText, iconUrl);
                        }

                        // An empty or absent stored value leaves the input blank.
                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String usernameEntered = infoGateFieldMap.get(key);
                            usernameText.setText(usernameEntered);
                        }

                        if (editable) {

                            // On losing focus the text is stored, even when empty. An empty text
                            // on a mandatory field also shows a popup, but the empty string stays
                            // in the map, so validEntries stops at that field when Continue is
                            // tapped.
                            usernameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        usernameString = usernameText.getText().toString();
                                        infoGateFieldMap.put(key, usernameString);
                                        if (!TextUtils.isEmpty(usernameString)) {
                                            infoGateFieldMap.put(key, usernameString);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter a username.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            // Disabled inputs take no focus, and removing the key keeps the field
                            // out of validation and out of the map handed to the activity.
                            usernameText.setClickable(false);
                            usernameText.setFocusable(false);
                            infoGateFieldMap.remove(key);
                        }
                        break;
                    }
                    case "dropdown": {
                        Boolean mandatory = mandatoryFields.get(key);
                        String dropdownErrorTitle = errorTitleMap.get(key);
                        String dropdownErrorMessage = errorMessageMap.get(key);
                        ArrayList<InfoGateFieldData.Option> dropdownOptions = data.getOptions();
                        // Option name to option value, in option order; if two options share a
                        // name, only the last value is kept.
                        LinkedHashMap<String, String> dropdownMap = new LinkedHashMap<>();
                        for (int j = 0; j < dropdownOptions.size(); j++) {
                            dropdownMap.put(dropdownOptions.get(j).getName(), dropdownOptions.get(j).getValue());
                        }
                        LinearLayout dropdownFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            dropdownFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_dropdown, infoGateFieldsLayout, false);
                            ((FontTextView) dropdownFields.findViewById(R.id.dropdown_text)).setText(data.getTitle());
                        }
                        else {
                            dropdownFields = (LinearLayout) inflater.inflate(R.layout.info_gate_dropdown,infoGateFieldsLayout,false);
                            ((FontTextView) dropdownFields.findViewById(R.id.dropdown_text)).setText(data.getTitle());
                        }
                        infoGateFieldsLayout.addView(dropdownFields);

                        final EditText dropdownSelect = dropdownFields.findViewById(R.id.info_gate_dropdown);
                        dropdownSelect.setHint(data.getTitle());

                        final String finalIconUrl = iconUrl;

                        if (!TextUtils.isEmpty(finalIconUrl)) {
                            loadIcon(dropdownSelect, finalIconUrl);
                        }

                        // Finds the option whose value matches the stored value and shows that
                        // option's toString. String.matches reads the stored value as a regular
                        // expression that must cover the whole option value, so a plain value acts
                        // as an equality test, and when several options match the last one wins.
                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String selection = infoGateFieldMap.get(key);
                            for (int l = 0; l < dropdownOptions.size(); l++) {
                                if (dropdownOptions.get(l).getValue().matches(selection)) {
                                    dropdownSelect.setText(dropdownOptions.get(l).toString());
                                }
                            }
                        }

                        if (editable) {
                            // The picker is not kept in any field here. It receives the input, the
                            // answer map, the name-to-value map, the key, the mandatory flag and
                            // this fragment as its DialogInteractionListener.
                            EditTextStringPicker dropdownPicker = new EditTextStringPicker(getActivity(), dropdownSelect, infoGateFieldMap, dropdownMap, key, mandatory, this, null, null, null);
                        }
                        else {
                            dropdownSelect.setClickable(false);
                            infoGateFieldMap.remove(key);
                        }
                        break;
                    }
                    case "checkbox": {

                        // Recorded for every checkbox, including a null booleanValue, so that
                        // validEntries can tell checkbox keys apart from other keys.
                        booleanValidationMap.put(key, booleanValue);

                        boolean inverted = false;
                        if (data.getInverted() != null) {
                            inverted = data.getInverted();
                        }

                        boolean checkboxValue;

                        // With valueFormat "boolean" the stored string is parsed, and a null value
                        // or anything other than "true" in any case gives false. Otherwise any
                        // non-empty stored value, such as a timestamp, counts as checked, and with
                        // nothing stored the field's checked default is used.
                        if ((data.getValueFormat() != null) && data.getValueFormat().equalsIgnoreCase("boolean")) {
                            String boolVal = infoGateFieldMap.get(key);
                            checkboxValue = Boolean.parseBoolean(boolVal);
                        }
                        else if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            checkboxValue = !TextUtils.isEmpty(infoGateFieldMap.get(key));

                        }
                        else {
                            checkboxValue = data.getChecked();
                        }
                        // inverted flips the state shown in the box; the saved value is flipped back.
                        if (inverted) {
                            checkboxValue = !checkboxValue;
                        }

                        LinearLayout checkboxFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            checkboxFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_checkbox,infoGateFieldsLayout,false);
                        }
                        else {
                            checkboxFields = (LinearLayout) inflater.inflate(R.layout.info_gate_checkbox, infoGateFieldsLayout, false);
                        }

                        // When both are set, titleHtml is loaded after title and replaces it in
                        // the WebView.
                        WebView chkBoxText = (WebView) checkboxFields.findViewById(R.id.chkbx_text);
                        chkBoxText.getSettings().setDefaultFontSize(10);

                        if (!TextUtils.isEmpty(data.getTitle())) {
                            chkBoxText.loadData(data.getTitle(),"text/html", "utf-8");
                        }
                        if (!TextUtils.isEmpty(data.getTitleHtml())) {
                            chkBoxText.loadData(data.getTitleHtml(),"text/html", "utf-8");
                        }

                        infoGateFieldsLayout.addView(checkboxFields);

                        final CheckBox checkboxMisc = checkboxFields.findViewById(R.id.chkbx_misc);
                        // Set before the listener is attached, so the initial state writes nothing
                        // into the map.
                        checkboxMisc.setChecked(checkboxValue);
                        checkboxMisc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // XORs the new box state with the inverted flag to get the value
                                // to store. Example with inverted true: stored "true" showed an
                                // unchecked box; checking it gives b = true, and true != true
                                // yields false, so "false" is stored.
                                b = b != Boolean.TRUE.equals(data.getInverted());
                                checkboxString = Boolean.toString(b);

                                if ((data.getValueFormat() != null) && data.getValueFormat().equalsIgnoreCase("boolean")) {
                                    infoGateFieldMap.put(key, checkboxString);
                                }
                                else {
                                    // Outside the boolean format a checked box stores the current
                                    // time as an ISO 8601 string, and unchecking stores an empty
                                    // string only when the key is already in the map; an absent
                                    // key stays absent.
                                    try {
                                        if (b) {
                                            long time = System.currentTimeMillis();
                                            String timeISO = DateFormatter.DATE_FORMATTER_ISO_8601.format(time);
                                            infoGateFieldMap.put(key, timeISO);
                                        }
                                        else if (infoGateFieldMap.containsKey(key)) {
                                            infoGateFieldMap.put(key, "");
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        break;
                    }
                    case "seating": {

                        LinearLayout seatingFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            seatingFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_seating_info,infoGateFieldsLayout,false);
                            ((FontTextView) seatingFields.findViewById(R.id.seating_text)).setText(data.getTitle());
                        }
                        else {
                            seatingFields = (LinearLayout) inflater.inflate(R.layout.info_gate_seating_info,infoGateFieldsLayout,false);
                            ((FontTextView) seatingFields.findViewById(R.id.seating_text)).setText(data.getTitle());
                        }
                        infoGateFieldsLayout.addView(seatingFields);

                        // Must run before the lookups below, because keySection, keyRow and
                        // keySeat come from this field's keys.
                        getSeatingKeyData(data);

                        // The section key's flag decides the mandatory check for section, row and
                        // seat alike.
                        final Boolean mandatory = mandatoryFields.get(keySection);

                        final EditText sectionField = seatingFields.findViewById(R.id.input_section);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keySection))) {
                            String sectionNum = infoGateFieldMap.get(keySection);
                            sectionField.setText(sectionNum);
                        }

                        if (editable) {
                            sectionField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        sectionString = sectionField.getText().toString();
                                        infoGateFieldMap.put(keySection, sectionString);
                                        if (!TextUtils.isEmpty(sectionString)) {
                                            infoGateFieldMap.put(keySection, sectionString);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter the section where your seat is located.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            sectionField.setClickable(false);
                            sectionField.setFocusable(false);
                            infoGateFieldMap.remove(keySection);
                        }

                        final EditText rowField = seatingFields.findViewById(R.id.input_row);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keyRow))) {
                            String row = infoGateFieldMap.get(keyRow);
                            rowField.setText(row);
                        }

                        // Row follows the same focus-loss pattern as section and uses the
                        // section's mandatory flag.
                        if (editable) {
                            rowField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        rowString = rowField.getText().toString();
                                        infoGateFieldMap.put(keyRow, rowString);
                                        if (!TextUtils.isEmpty(rowString)) {
                                            infoGateFieldMap.put(keyRow, rowString);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter the row where your seat is located.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            rowField.setClickable(false);
                            rowField.setFocusable(false);
                            infoGateFieldMap.remove(keyRow);
                        }

                        final EditText seatField = seatingFields.findViewById(R.id.input_seat);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keySeat))) {
                            String seat = infoGateFieldMap.get(keySeat);
                            seatField.setText(seat);
                        }

                        // Seat follows the same pattern, again with the section's mandatory flag.
                        if (editable) {
                            seatField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        seatString = seatField.getText().toString();
                                        infoGateFieldMap.put(keySeat, seatString);
                                        if (!TextUtils.isEmpty(seatString)) {
                                            infoGateFieldMap.put(keySeat, seatString);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter your seat number.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            seatField.setClickable(false);
                            seatField.setFocusable(false);
                            infoGateFieldMap.remove(keySeat);
                        }
                        break;
                    }
                    case "address": {

                        LinearLayout addressFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            addressFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_address, infoGateFieldsLayout, false);
                        }
                        else {
                            addressFields = (LinearLayout) inflater.inflate(R.layout.info_gate_address, infoGateFieldsLayout, false);
                        }
                        final EditText street1Text;
                        final EditText street2Text;
                        final EditText cityText;
                        ((FontTextView) addressFields.findViewById(R.id.address_text)).setText(data.getTitle());

                        infoGateFieldsLayout.addView(addressFields);

                        street1Text = addressFields.findViewById(R.id.input_address1);
                        street2Text = addressFields.findViewById(R.id.input_address2);
                        cityText =  addressFields.findViewById(R.id.input_city);
                        countryText =  addressFields.findViewById(R.id.input_country);
                        stateText =  addressFields.findViewById(R.id.input_state);
                        zipText =  addressFields.findViewById(R.id.input_zip);

                        // State and zip stay hidden until a stored CA, US or USA country in the
                        // country callback, or a country choice in onOkTapped, shows them.
                        stateText.setVisibility(View.GONE);
                        zipText.setVisibility(View.GONE);

                        // Must run before the lookups below, since keyCountry and the other
                        // address keys come from this field.
                        getAddressKeyData(data);

                        // Captured when the view is built; it decides below whether the state list
                        // is fetched now, and later changes to the map do not affect that choice.
                        final String countryKey = infoGateFieldMap.get(keyCountry);

                        // The country key's flag is the single mandatory flag for country, street,
                        // state, zip and city.
                        final Boolean mandatory = mandatoryFields.get(keyCountry);

                        // The address field must carry validation, since getValidation() is
                        // dereferenced here without a check.
                        if (data.getValidation().getAllowedCountries() != null) {
                            allowedCountries = data.getValidation().getAllowedCountries().getElements();
                        }

                        if (data.getValidation().getAllowedStates() != null) {
                            allowedStates = data.getValidation().getAllowedStates().getElements();
                        }

                        final String title;
                        if (!TextUtils.isEmpty(data.getValidation().getErrorTitle())) {
                            title = data.getValidation().getErrorTitle();
                        }
                        else {
                            title = "";
                        }
                        // Stores the address validation's texts under the country key;
                        // validEntries shows these for both the allowed-country and the
                        // allowed-state failures.
                        errorTitleMap.put(keyCountry, title);

                        final String countryErrorMessage;
                        if (!TextUtils.isEmpty(data.getValidation().getErrorMessage())) {
                            countryErrorMessage = data.getValidation().getErrorMessage();
                        }
                        else {
                            countryErrorMessage = "";
                        }
                        errorMessageMap.put(keyCountry, countryErrorMessage);

                        final boolean countryEditable = editable;

                        // Fetched on an IO thread and delivered on the main thread. onError does
                        // nothing, so a failed download leaves the country input with no picker
                        // and no text.
                        getCountryDataObservable(COUNTRY_JSON_PATH)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<CountryData>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(CountryData data) {

                                        if (data != null) {

                                            countryData = data;
                                            ArrayList<CountryData.Countries.Country> countries = new ArrayList<>();

                                            CountryData.Countries.Country blankCountry = new CountryData.Countries.Country();
                                            blankCountry.setCountryID("");
                                            blankCountry.setCountryName("");

                                            // Fills n+1 slots with the same blank placeholder so
                                            // that the indexed set calls below can place each
                                            // country.
                                            for (int j = 0; j < countryData.getCountries().size() + 1; j++){
                                                countries.add(blankCountry);
                                            }

                                            // the device's own country goes to the top of the list
                                            String countryCode = mContext.getResources().getConfiguration().locale.getCountry();
                                            // The device's country goes to slot 0 and every other
                                            // country to its own index plus one. Example with
                                            // countries A, B, C and the device in B: the slots
                                            // become B, A, blank, C, since B's own slot 2 is never
                                            // filled.
                                            for (int k = 0; k < countryData.getCountries().size(); k++) {

                                                CountryData.Countries.Country country = countryData.getCountries().get(k).getCountry();

                                                if (country.getCountryID().matches(countryCode)) {
                                                    countries.set(0,country);
                                                }

                                                else {
                                                    countries.set(k+1,country);
                                                }
                                            }

                                            // Drops the placeholder left over from the loop above:
                                            // slot 0 when no country matched the device, otherwise
                                            // the matching country's own slot. In the example the
                                            // list becomes B, A, C.
                                            for (int l = 0; l < countries.size(); l++) {
                                                if (TextUtils.isEmpty(countries.get(l).getCountryName())) {
                                                    countries.remove(l);
                                                }
                                            }
                                            // A repeated country name keeps only its last ID, and
                                            // the map keeps its first insertion position.
                                            for (int h = 0; h < countries.size(); h++) {
                                                countryMap.put(countries.get(h).getCountryName(), countries.get(h).getCountryID());
                                            }

                                            // Shows the stored country's entry and, for CA, US or
                                            // USA, reveals the state and zip inputs. The stored ID
                                            // is matched as a regular expression against each
                                            // country ID.
                                            if (!TextUtils.isEmpty(infoGateFieldMap.get(keyCountry))) {
                                                String country = infoGateFieldMap.get(keyCountry);
                                                for (int j = 0; j < countries.size(); j++) {
                                                        if (countries.get(j).getCountryID().matches(country)) {
                                                            countryText.setText(countries.get(j).toString());
                                                            if (country.matches("CA") || country.matches("US") || country.matches("USA")) {
                                                                stateText.setVisibility(View.VISIBLE);
                                                                zipText.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    }
                                            }

                                            // The country picker also receives the error texts and
                                            // allowedCountries, which are null when the address
                                            // validation lists no countries.
                                            if (countryEditable) {
                                                EditTextStringPicker countryPicker = new EditTextStringPicker(getActivity(), countryText,
                                                        infoGateFieldMap, countryMap, keyCountry, mandatory, InfoGateFragment.this, title, countryErrorMessage, allowedCountries);
                                            }
                                            else {
                                                countryText.setClickable(false);
                                                infoGateFieldMap.remove(keyCountry);
                                            }
                                        }
                                    }
                                });

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keyStreet1))) {
                            String street1 = infoGateFieldMap.get(keyStreet1);
                            street1Text.setText(street1);
                        }

                        // Same focus-loss pattern, using the address's shared mandatory flag.
                        if (editable) {
                            street1Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        street1String = street1Text.getText().toString();
                                        infoGateFieldMap.put(keyStreet1, street1String);
                                        if (!TextUtils.isEmpty(street1String)) {
                                            infoGateFieldMap.put(keyStreet1, street1String);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter the street address at which you live.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            street1Text.setClickable(false);
                            street1Text.setFocusable(false);
                            infoGateFieldMap.remove(keyStreet1);
                        }

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keyStreet2))) {
                            String street2 = infoGateFieldMap.get(keyStreet2);
                            street2Text.setText(street2);
                        }

                        // Street2 has no mandatory check: its text, even empty, is stored on focus
                        // loss without a popup.
                        if (editable) {
                            street2Text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        street2String = street2Text.getText().toString();
                                        infoGateFieldMap.put(keyStreet2, street2String);
                                        if (!TextUtils.isEmpty(street2String)) {
                                            infoGateFieldMap.put(keyStreet2, street2String);
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            street2Text.setClickable(false);
                            street2Text.setFocusable(false);
                            infoGateFieldMap.remove(keyStreet2);
                        }

                        // Fetches states when no country is stored yet or the stored one is CA, US
                        // or USA. With no stored country the path is the base directly followed by
                        // ".json". Zip is seeded and wired only in this branch, and for other
                        // countries onOkTapped wires it after a choice.
                        if (TextUtils.isEmpty(countryKey) || countryKey.matches("CA") || countryKey.matches("US") || countryKey.matches("USA")) {
                            String stateURLPath = STATE_JSON_BASE_PATH + countryKey + ".json";
                            boolean stateEditable = editable;

                            getStateDataObservable(stateURLPath)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<StateData>() {
                                        @Override
                                        public void onCompleted() {
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                        @Override
                                        public void onNext(StateData data) {
                                            if (data != null) {
                                                stateData = data;
                                                ArrayList<StateData.States> states = stateData.getStates();
                                                // This local map hides the stateMap field, so the
                                                // field stays empty here and only this picker sees
                                                // these entries.
                                                LinkedHashMap<String, String> stateMap = new LinkedHashMap<>();
                                                for (int k = 0; k < states.size(); k++) {
                                                    stateMap.put(states.get(k).getStateName(), states.get(k).getStateAbbreviation());
                                                }

                                                if (!TextUtils.isEmpty(infoGateFieldMap.get(keyState))) {
                                                    String state = infoGateFieldMap.get(keyState);
                                                    for (int j = 0; j < states.size(); j++) {
                                                        // The stored abbreviation is matched as a regular
                                                        // expression against each state's abbreviation, and
                                                        // the matching state's toString is shown.
                                                        if (states.get(j).getStateAbbreviation().matches(state)) {
                                                            stateText.setText(states.get(j).toString());
                                                        }
                                                    }
                                                }

                                                // On failure or a null result no picker is built,
                                                // and the state input stays hidden unless a country
                                                // choice shows it later.
                                                if (stateEditable) {
                                                    EditTextStringPicker statePicker = new EditTextStringPicker(getActivity(), stateText,
                                                            infoGateFieldMap, stateMap, keyState, mandatory, InfoGateFragment.this, null, null, null);
                                                }
                                               else {
                                                    stateText.setClickable(false);
                                                    infoGateFieldMap.remove(keyState);
                                                }
                                            }
                                        }
                                    });
                            if (!TextUtils.isEmpty(infoGateFieldMap.get(keyZip))) {
                                String zip = infoGateFieldMap.get(keyZip);
                                zipText.setText(zip);
                            }

                            // Zip follows the same focus-loss pattern with the address's mandatory
                            // flag.
                            if (editable) {
                                zipText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View view, boolean b) {
                                        if (!b) {
                                            zipString = zipText.getText().toString();
                                            infoGateFieldMap.put(keyZip, zipString);
                                            if (!TextUtils.isEmpty(zipString)) {
                                                infoGateFieldMap.put(keyZip, zipString);
                                            }
                                            else if (mandatory) {
                                                Popup.actionPopup(getActivity(), "", "Please enter the zip code in which you live.", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                            }
                                        }
                                    }
                                });
                            }
                            else {
                                zipText.setClickable(false);
                                zipText.setFocusable(false);
                                infoGateFieldMap.remove(keyZip);
                            }

                        }

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keyCity))) {
                            String city = infoGateFieldMap.get(keyCity);
                            cityText.setText(city);
                        }

                        // City follows the same pattern with the address's mandatory flag.
                        if (editable) {
                            cityText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        cityString = cityText.getText().toString();
                                        infoGateFieldMap.put(keyCity, cityString);
                                        if (!TextUtils.isEmpty(cityString)) {
                                            infoGateFieldMap.put(keyCity, cityString);
                                        }
                                        else if (mandatory) {
                                            Popup.actionPopup(getActivity(), "", "Please enter the city in which you live.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            cityText.setClickable(false);
                            cityText.setFocusable(false);
                            infoGateFieldMap.remove(keyCity);
                        }

                        break;
                    }
                    case "image":
                        // The inflated root itself is the circular image view that later shows the
                        // photo.
                        profileImage = (CircleImageView) inflater.inflate(R.layout.info_gate_profile_pic, infoGateFieldsLayout, false);
                        infoGateFieldsLayout.addView(profileImage);

                        if (!TextUtils.isEmpty(data.getKey())) {
                            keyImage = data.getKey();
                        }

                        // A stored photo is a Base64-encoded image. Base64.decode throws
                        // IllegalArgumentException on bad Base64, and bytes that do not decode as
                        // an image give a null bitmap, which leaves the view empty.
                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String encImage = infoGateFieldMap.get(key);
                            byte[] decodedString = Base64.decode(encImage, Base64.DEFAULT);
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            profileImage.setImageBitmap(decodedByte);
                        }

                        if (editable) {
                            // A tap starts pickUserPhoto; the result arrives in onActivityResult,
                            // which shows the photo and encodes it into the map.
                            profileImage.findViewById(R.id.profile_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    pickUserPhoto();
                                }
                            });
                        }
                        else {
                            profileImage.setClickable(false);
                            infoGateFieldMap.remove(key);
                        }

                        break;
                    case "phone": {

                        final Boolean mandatory = mandatoryFields.get(key);

                        // The default pattern accepts any text that contains at least one
                        // non-whitespace character, so "   " fails and " 5 " passes.
                        String phoneregex = "(.|\\s)*\\S(.|\\s)*";

                        if ((data.getValidation() != null) && !TextUtils.isEmpty(data.getValidation().getRegex())) {
                            phoneregex = data.getValidation().getRegex();
                        }

                        // Both are null when the field has no validation, which sends a mismatch
                        // to the built-in phone popup.
                        final String finalTitle = errorTitleMap.get(key);

                        final String phoneErrorMessage = errorMessageMap.get(key);

                        LinearLayout phoneFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            phoneFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_phone, infoGateFieldsLayout, false);
                            ((FontTextView) phoneFields.findViewById(R.id.phone_text)).setText(data.getTitle());
                        }
                        else {
                            phoneFields = (LinearLayout) inflater.inflate(R.layout.info_gate_phone,infoGateFieldsLayout,false);
                            ((FontTextView) phoneFields.findViewById(R.id.phone_text)).setText(data.getTitle());
                        }
                        infoGateFieldsLayout.addView(phoneFields);

                        final EditText phoneText = phoneFields.findViewById(R.id.input_phone);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String phoneNum = infoGateFieldMap.get(key);
                            phoneText.setText(phoneNum);
                        }

                        final String finalRegex1 = phoneregex;
                        if (!TextUtils.isEmpty(iconUrl)) {
                            loadIcon(phoneText, iconUrl);
                        }
                        if (editable) {
                            phoneText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        phoneString = phoneText.getText().toString();
                                        // Only a matching text is stored, so a mismatch keeps
                                        // whatever value the map held before. On a mandatory field
                                        // a mismatch also clears the input and shows the field's
                                        // own popup when both texts exist, otherwise the built-in
                                        // one.
                                        if (phoneString.matches(finalRegex1)) {
                                            infoGateFieldMap.put(key, phoneString);
                                        } else if (mandatory) {
                                            phoneText.getText().clear();
                                            if (!TextUtils.isEmpty(phoneErrorMessage) && !TextUtils.isEmpty(finalTitle)) {
                                                Popup.actionPopup(getActivity(), finalTitle, phoneErrorMessage, new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                            } else {
                                                Popup.actionPopup(getActivity(), "Incorrect Phone Number Format", "Please enter a valid phone number of the format (xxx) xxx-xxxx.", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            phoneText.setClickable(false);
                            phoneText.setFocusable(false);
                            infoGateFieldMap.remove(key);
                        }

                        break;
                    }
                    case "date": {
                        if (data.getValidation() != null) {
                            // getMinAge() is assigned to an int, so a validation without a minimum
                            // age throws when it is unboxed.
                            minAge = data.getValidation().getMinAge();
                        }

                        Boolean mandatory = mandatoryFields.get(key);
                        String dobTitle = errorTitleMap.get(key);
                        String dobMessage = errorMessageMap.get(key);

                        LinearLayout dobFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            dobFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_date, infoGateFieldsLayout, false);
                        }
                        else {
                            dobFields = (LinearLayout) inflater.inflate(R.layout.info_gate_date,infoGateFieldsLayout,false);
                        }
                        ((FontTextView) dobFields.findViewById(R.id.birthday_text)).setText(data.getTitle());

                        EditText day = dobFields.findViewById(R.id.input_day);
                        EditText month = dobFields.findViewById(R.id.input_month);
                        EditText year = dobFields.findViewById(R.id.input_year);

                        infoGateFieldsLayout.addView(dobFields);

                        // The stored date is parsed as ISO 8601 and split into the dd, MM and yyyy
                        // inputs. A ParseException is only logged and leaves the three inputs
                        // blank.
                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String birth_date = infoGateFieldMap.get(key);
                            DateFormatter birthDate = new DateFormatter();
                            SimpleDateFormat birth_formatter = DateFormatter.DATE_FORMATTER_ISO_8601;
                            try {
                                Date birth_date_format = birth_formatter.parse(birth_date);
                                String dayString = (String) DateFormat.format("dd", birth_date_format);
                                String monthString = (String) DateFormat.format("MM", birth_date_format);
                                String yearString = (String) DateFormat.format("yyyy",birth_date_format);
                                day.setText(dayString);
                                month.setText(monthString);
                                year.setText(yearString);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (editable) {
                            // The date picker is handed the three inputs, the map, the key, the
                            // minimum age and the error texts.
                            EditTextDatePicker datePicker = new EditTextDatePicker(getActivity(), day, month, year, infoGateFieldMap, key, minAge, dobTitle, dobMessage, mandatory);
                        }
                        else {
                            // Disables the whole date group and drops its key from the map.
                            dobFields.setClickable(false);
                            infoGateFieldMap.remove(key);
                        }
                        break;
                    }
                    case "optInBox": {

                        boolean optinInverted = false;
                        if (data.getInverted() != null) {
                            optinInverted = data.getInverted();
                        }
                        // Works out the stored opt-in state the same way the checkbox case does:
                        // the boolean format parses the string, any other format counts any
                        // non-empty value, and inversion flips the result.
                        if ((data.getValueFormat() != null) && data.getValueFormat().equalsIgnoreCase("boolean")) {
                            String boolVal = infoGateFieldMap.get(key);
                            isEmailOptin = Boolean.parseBoolean(boolVal);
                        }
                        else {
                            isEmailOptin = !TextUtils.isEmpty(infoGateFieldMap.get(key));
                        }
                        if (optinInverted) {
                            isEmailOptin = !isEmailOptin;
                        }

                        LinearLayout optinCheckboxField;
                        // The box is shown only when the user is not opted in yet. An opted-in
                        // user sees nothing, and the stored value is left as it is.
                        if (!isEmailOptin) {
                            if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                                optinCheckboxField = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_checkbox, infoGateFieldsLayout, false);
                            }
                            else {
                                optinCheckboxField = (LinearLayout) inflater.inflate(R.layout.info_gate_checkbox, infoGateFieldsLayout, false);
                            }

                            WebView chkBoxText = (WebView) optinCheckboxField.findViewById(R.id.chkbx_text);
                            chkBoxText.getSettings().setDefaultFontSize(10);

                            if (!TextUtils.isEmpty(data.getTitle())) {
                                chkBoxText.loadData(data.getTitle(), "text/html", "utf-8");
                            }
                            if (!TextUtils.isEmpty(data.getTitleHtml())) {
                                chkBoxText.loadData(data.getTitleHtml(), "text/html", "utf-8");
                            }

                            infoGateFieldsLayout.addView(optinCheckboxField);

                            final CheckBox checkboxOptIn = optinCheckboxField.findViewById(R.id.chkbx_misc);

                            checkboxOptIn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                    // XOR with the inverted flag, as in the checkbox case. The
                                    // value stored is "true"/"false" for the boolean format,
                                    // otherwise the current ISO 8601 time when opted in, or an
                                    // empty string when opting out and the key already exists.
                                    isEmailOptin = b != Boolean.TRUE.equals(data.getInverted());
                                    checkboxString = Boolean.toString(isEmailOptin);

                                    if ((data.getValueFormat() != null) && data.getValueFormat().equalsIgnoreCase("boolean")) {
                                        infoGateFieldMap.put(key, checkboxString);
                                    }
                                    else if (isEmailOptin) {
                                        try {
                                            long time = System.currentTimeMillis();
                                            String timeISO = DateFormatter.DATE_FORMATTER_ISO_8601.format(time);
                                            infoGateFieldMap.put(key, timeISO);
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else if (infoGateFieldMap.containsKey(key)) {
                                        infoGateFieldMap.put(key, "");
                                    }
                                }
                            });
                        }
                        break;
                    }
                    case "rawText": {

                        Boolean mandatory = mandatoryFields.get(key);
                        LinearLayout textFields;
                        if (infoGateStyle.equalsIgnoreCase("BEARS")) {
                            textFields = (LinearLayout) inflater.inflate(R.layout.bears_info_gate_raw_text, infoGateFieldsLayout, false);
                        }
                        else {
                            textFields = (LinearLayout) inflater.inflate(R.layout.info_gate_raw_text,infoGateFieldsLayout,false);
                        }
                        ((FontTextView) textFields.findViewById(R.id.open_ended_text)).setText(data.getTitle());
                        infoGateFieldsLayout.addView(textFields);

                        // Copied into a final local for use inside the focus listener, where it is
                        // unboxed.
                        final Boolean finalMandatory = mandatory;
                        final EditText rawText = textFields.findViewById(R.id.input_misc);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(key))) {
                            String raw_Text = infoGateFieldMap.get(key);
                            rawText.setText(raw_Text);
                        }

                        rawText.setHint(data.getTitle());

                        if (!TextUtils.isEmpty(iconUrl)) {
                            loadIcon(rawText, iconUrl);
                        }

                        if (editable) {
                            rawText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean b) {
                                    if (!b) {
                                        rawTextString = rawText.getText().toString();
                                        infoGateFieldMap.put(key, rawTextString);
                                        if (!TextUtils.isEmpty(rawTextString)) {
                                            infoGateFieldMap.put(key, rawTextString);
                                        }
                                        else if (finalMandatory) {
                                            // The popup text is built from the field title, so a
                                            // title of "Team" reads "Please enter a Team value.".
                                            Popup.actionPopup(getActivity(), "", "Please enter a " + data.getTitle() + " value.", new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            }, "OK");
                                        }
                                    }
                                }
                            });
                        } else {
                            rawText.setFocusable(false);
                            rawText.setClickable(false);
                            infoGateFieldMap.remove(key);
                        }

                        break;
                    }
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Copies each non-empty address key name from the field's keys into the key fields, and empty
     * ones keep their earlier values. When the field has no keys, keyData keeps the previous
     * field's object, and if none was ever set the first access below throws.
     */
    private void getAddressKeyData(InfoGateFieldData data) {
        if (data.getKeys() != null) {
            keyData = data.getKeys();
        }
        if (!TextUtils.isEmpty(keyData.getCountry())) {
            keyCountry = keyData.getCountry();
        }
        if (!TextUtils.isEmpty(keyData.getStreet1())) {
            keyStreet1 = keyData.getStreet1();
        }
        if (!TextUtils.isEmpty(keyData.getStreet2())) {
            keyStreet2 = keyData.getStreet2();
        }
        if (!TextUtils.isEmpty(keyData.getState())) {
            keyState = keyData.getState();
        }
        if (!TextUtils.isEmpty(keyData.getCity())) {
            keyCity = keyData.getCity();
        }
        if (!TextUtils.isEmpty(keyData.getZip())) {
            keyZip = keyData.getZip();
        }
    }

    /**
     * Same rule as getAddressKeyData for the section, row and seat keys, sharing the same keyData
     * field.
     */
    private void getSeatingKeyData(InfoGateFieldData data) {
        if (data.getKeys() != null) {
            keyData = data.getKeys();
        }
        if (!TextUtils.isEmpty(keyData.getSection())) {
            keySection = keyData.getSection();
        }
        if (!TextUtils.isEmpty(keyData.getRow())) {
            keyRow = keyData.getRow();
        }
        if (!TextUtils.isEmpty(keyData.getSeat())) {
            keySeat = keyData.getSeat();
        }
    }

    /**
     * Checks each answer in infoGateFieldMap and, at the first failure, shows a popup and returns
     * false. Entries are visited in HashMap order, so when several fail, which popup appears
     * depends on that order. Keys whose flag is false are not checked. Returns true once at least
     * one entry has been visited and none failed; an empty map returns false.
     */
    private boolean validEntries() {

        boolean valid = false;

        for (Map.Entry<String, String> entry : infoGateFieldMap.entrySet()) {

            String key = entry.getKey();
            String value = entry.getValue();

            // Unboxed, so every key in the answer map needs an entry in mandatoryFields.
            if (mandatoryFields.get(key)) {
                // An empty state or postal code skips the general empty check here; the rules for
                // those keys below decide whether an empty value fails.
                if (key.matches("address_postal") || key.matches("address_state")) {
                }
                else if (TextUtils.isEmpty(value)) {
                    if (!TextUtils.isEmpty(errorMessageMap.get(key)) && !TextUtils.isEmpty(errorTitleMap.get(key))) {
                        Popup.actionPopup(getActivity(), errorTitleMap.get(key), errorMessageMap.get(key), new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
                    }
                    else {
                        Popup.actionPopup(getActivity(), "Invalid Entries", "Please ensure that all fields contain data.", new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
                    }
                    return false;
                }

                // The latest allowed birth date is today minus minAge years, keeping the current
                // time of day. With minAge 18, a birth date 17 years ago lies after that limit and
                // fails, while one 20 years ago passes. A value that fails to parse is only logged
                // and passes.
                if (key.matches("birth_date")) {
                    DateFormatter birthDate = new DateFormatter();
                    SimpleDateFormat birth_formatter = DateFormatter.DATE_FORMATTER_ISO_8601;
                    try {
                        Date birth_date_format = birth_formatter.parse(value);
                        Calendar birth_date_cal = Calendar.getInstance();
                        birth_date_cal.setTime(birth_date_format);
                        long birth_date_millis = birth_date_cal.getTimeInMillis();
                        Calendar minimum_birth_date = Calendar.getInstance();
                        minimum_birth_date.set(Calendar.getInstance().get(Calendar.YEAR) - minAge, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
                        if (birth_date_millis > minimum_birth_date.getTimeInMillis()) {
                            if (!TextUtils.isEmpty(errorMessageMap.get(key)) && !TextUtils.isEmpty(errorTitleMap.get(key))) {
                                Popup.actionPopup(getActivity(), errorTitleMap.get(key), errorMessageMap.get(key), new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            else {
                                Popup.actionPopup(getActivity(), "", "You must be over " + Integer.toString(minAge) + " to create an account", new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            return false;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Passes when any allowed code matches the whole value as a regular expression,
                // and an empty list lets every value through. Example: allowed US and CA with
                // value "MX" ends with isAllowable false and fails.
                if (key.matches("address_country")) {
                    if (allowedCountries != null) {
                        boolean isAllowable = true;

                        for (int i = 0; i < allowedCountries.size(); i++) {
                            if (value.matches(allowedCountries.get(i))) {
                                isAllowable = true;
                                break;
                            }
                            else {
                                isAllowable = false;
                            }
                        }

                        if (!isAllowable) {
                            if (!TextUtils.isEmpty(errorMessageMap.get(keyCountry)) && !TextUtils.isEmpty(errorTitleMap.get(keyCountry))) {
                                Popup.actionPopup(getActivity(), errorTitleMap.get(keyCountry), errorMessageMap.get(keyCountry), new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            else {
                                Popup.actionPopup(getActivity(), "Location Restriction", "Please see the sweepstakes rules for a list of valid countries", new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            return false;
                        }
                    }
                }

                // A null value fails when allowedStates is set, and a non-null value passes if any
                // listed code matches it as a regular expression or if the list is empty. A
                // failure shows the texts stored under the country key.
                if (key.matches("address_state")) {
                    if (allowedStates != null) {
                        boolean isAllowable = false;

                        if (value != null) {
                            isAllowable = true;
                            for (int i = 0; i < allowedStates.size(); i++) {
                                if (value.matches(allowedStates.get(i))) {
                                    isAllowable = true;
                                    break;
                                }
                                else {
                                    isAllowable = false;
                                }
                            }
                        }

                        if (!isAllowable) {
                            if (!TextUtils.isEmpty(errorMessageMap.get(keyCountry)) && !TextUtils.isEmpty(errorTitleMap.get(keyCountry))) {
                                Popup.actionPopup(getActivity(), errorTitleMap.get(keyCountry), errorMessageMap.get(keyCountry), new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            else {
                                Popup.actionPopup(getActivity(), "Location Restriction", "Please see the sweepstakes rules for a list of valid countries", new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "OK");
                            }
                            return false;
                        }
                    }
                }

                // An empty postal code fails only when address_country is US, USA or CA. That
                // country entry must be present, since it is matched without a null check.
                if (key.matches("address_postal")) {
                    String country = infoGateFieldMap.get("address_country");
                    if (TextUtils.isEmpty(value) && (country.matches("US") || country.matches("USA") || country.matches("CA"))) {
                        Popup.actionPopup(getActivity(), "Invalid Entries", "Please ensure that all fields contain data.", new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "OK");
                        return false;
                    }
                }

                // booleanValidationMap holds checkbox fields only. A true booleanValue means the
                // box must yield a stored value that is neither empty nor "false". A null
                // booleanValue is skipped.
                if (booleanValidationMap.containsKey(key)) {
                    if ((booleanValidationMap.get(key) != null) && booleanValidationMap.get(key) && (TextUtils.isEmpty(value) || value.equalsIgnoreCase("false"))) {
                        if (!TextUtils.isEmpty(errorMessageMap.get(key)) && !TextUtils.isEmpty(errorTitleMap.get(key))) {
                            Popup.actionPopup(getActivity(), errorTitleMap.get(key), errorMessageMap.get(key), new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, "OK");
                        }
                        else {
                            Popup.actionPopup(getActivity(), "Invalid Entries", "Please ensure that all mandatory fields are completed.", new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, "OK");
                        }
                        return false;
                    }
                }
            }
            // Reached for every entry that did not fail, including those not marked mandatory.
            valid = true;
        }
        return valid;
    }

    /**
     * Defers an OkHttp download and Gson parse until subscription, running on whatever scheduler
     * subscribeOn chooses; callers here choose IO. A non-success status gives null, which each
     * subscriber checks, and network or parse exceptions go to onError.
     */
    private static Observable<CountryData> getCountryDataObservable(final String countryJSONPath) {

        return Observable.fromCallable(new Callable<CountryData>() {
            @Override
            public CountryData call() throws Exception {
                final OkHttpClient client = OkConnectionFactory.getCachedClient();
                final Gson gson = new Gson();
                Request request = new Request.Builder().url(countryJSONPath).build();
                final Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // Gson reads the body straight from its character stream into a CountryData.
                    return gson.fromJson(response.body().charStream(), CountryData.class);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Works like getCountryDataObservable, parsing the response into a StateData.
     */
    private static Observable<StateData> getStateDataObservable(final String stateJSONPath) {

        return Observable.fromCallable(new Callable<StateData>() {
            @Override
            public StateData call() throws Exception {
                final OkHttpClient client = OkConnectionFactory.getCachedClient();
                final Gson gson = new Gson();
                Request request = new Request.Builder().url(stateJSONPath).build();
                final Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    return gson.fromJson(response.body().charStream(), StateData.class);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Acts only on country choices. It clears the state input, maps the chosen display name to its
     * ID through countryMap, and for CA, US or USA fetches that country's states, shows the state
     * input, sets the zip keyboard and wires zip; any other country hides both inputs.
     */
    @Override
    public void onOkTapped(final String key, final Boolean mandatory) {
        // keyCountry is read as a regular expression that must match the whole key, so for plain
        // key names this is an equality test.
        if (key.matches(keyCountry)) {
            stateText.getText().clear();
            selectedCountry = countryText.getText().toString();
            if (selectedCountry != null) {
                // An empty text or a name not in countryMap gives no ID, and then the state and
                // zip inputs are left as they are.
                String country = countryMap.get(selectedCountry);
                if (!TextUtils.isEmpty(country)) {
                    if (country.matches("CA") || country.matches("US") || country.matches("USA")) {
                        String stateURLPath = STATE_JSON_BASE_PATH + country + ".json";

                        getStateDataObservable(stateURLPath)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<StateData>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(StateData data) {
                                        if (data != null) {
                                            stateData = data;
                                            ArrayList<StateData.States> states = stateData.getStates();
                                            // Adds this country's states to the shared map without
                                            // clearing earlier entries.
                                            for (int k = 0; k < states.size(); k++) {
                                                stateMap.put(states.get(k).getStateName(), states.get(k).getStateAbbreviation());
                                            }

                                            // A new picker is built for the state input after
                                            // every such country choice.
                                            EditTextStringPicker statePicker = new EditTextStringPicker(getActivity(), stateText, infoGateFieldMap,
                                                    stateMap, keyState, mandatory, InfoGateFragment.this, null, null, null);

                                            stateText.setVisibility(View.VISIBLE);

                                            // Stores the abbreviation for whatever name the state
                                            // input holds when the list arrives. A name missing
                                            // from stateMap, including the empty text left by the
                                            // clear above, stores null under keyState.
                                            selectedState = stateText.getText().toString();
                                            if (selectedState != null) {
                                                String stateAbbreviation = stateMap.get(selectedState);
                                                infoGateFieldMap.put(keyState, stateAbbreviation);
                                            }
                                        }
                                    }
                                });

                        // CA gets a text keyboard and US or USA a numeric one for the zip input.
                        if (country.matches("CA")) {
                            zipText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        if (country.matches("US") || country.matches("USA")) {
                            zipText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        zipText.setVisibility(View.VISIBLE);

                        if (!TextUtils.isEmpty(infoGateFieldMap.get(keyZip))) {
                            String zip = infoGateFieldMap.get(keyZip);
                            zipText.setText(zip);
                        }

                        // Replaces any earlier zip listener with the same focus-loss pattern,
                        // using the mandatory flag passed in by the picker.
                        zipText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean b) {
                                if (!b) {
                                    zipString = zipText.getText().toString();
                                    infoGateFieldMap.put(keyZip, zipString);
                                    if (!TextUtils.isEmpty(zipString)) {
                                        infoGateFieldMap.put(keyZip, zipString);
                                    }
                                    else if (mandatory) {
                                        Popup.actionPopup(getActivity(), "", "Please enter the zip code in which you live.", new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        }, "OK");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        // The inputs are hidden, but any state or zip values already in the map
                        // stay there.
                        stateText.setVisibility(View.GONE);
                        zipText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Cancelling a picker changes nothing here.
     */
    @Override
    public void onCancelTapped(String key, Boolean mandatory) {

    }

    /**
     * Opens the content picker only when the write-external-storage permission is already granted.
     * Otherwise it requests the permission and returns, so the picker opens only on a later call
     * made once the permission is held.
     */
    protected void pickUserPhoto()
    {
        boolean permissionGranted = ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted)
        {
            boolean shouldShowExplanation = shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (shouldShowExplanation)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder
                        .setMessage("Files access is required to save your images.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // on "ok" the permission is requested
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INFOGATE_FRAGEMENT_WRITE_EXTERNAL_STORAGE);
                            }
                        });
                builder.create();
            }

            // Requested whether or not the rationale applies, with
            // INFOGATE_FRAGEMENT_WRITE_EXTERNAL_STORAGE as the request code.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, INFOGATE_FRAGEMENT_WRITE_EXTERNAL_STORAGE);
        }
        else
        {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_PICK_USER_PHOTO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        DLog.v(TAG, "Returned to onActivityResult() in EditFragment : requestCode: " + requestCode +
                " resultCode: " + resultCode);

        // Ignores results that arrive while no activity is attached.
        if(getActivity() == null)
        {
            DLog.v(TAG, "Null activity");
            return;
        }

        // Opens the returned content URI, decodes it to a bitmap and shows it at full size, then
        // validateImage scales and encodes it into the answer map. A missing file is only logged,
        // and a cancelled pick changes nothing.
        if (requestCode == REQUEST_PICK_USER_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final InputStream imageStream = mContext.getContentResolver().openInputStream(data.getData());
                    Bitmap b = BitmapFactory.decodeStream(imageStream);
                    profileImage.setImageBitmap(b);
                    validateImage(b);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            DLog.v(TAG, "User Photo Memory:");
        }
    }

    /**
     * Turns the picked photo into the Base64 JPEG stored under keyImage, while the view keeps
     * showing the unscaled bitmap.
     */
    private void validateImage(Bitmap imageBitmap) {
        int imageHeight = imageBitmap.getHeight();
        int imageWidth = imageBitmap.getWidth();
        // The bitmap always shrinks at least once, by 10% per pass, until both sides fit within
        // maxHeight and maxWidth. The compound `*= .9` truncates to int: 1000x800 becomes 900x720,
        // then 810x648, and so on. maxHeight and maxWidth stay 0 unless a field's validation sets
        // them, and a limit of 0 is not applied.
        do {
            imageHeight *= .9;
            imageWidth *= .9;
            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, imageWidth, imageHeight, true);
            Log.d(TAG, "Height: " + imageHeight + " Width: " + imageWidth);
        } while ((maxHeight > 0 && imageHeight > maxHeight) || (maxWidth > 0 && imageWidth > maxWidth));

        int imageSize;
        int quality = 100;
        // JPEG quality starts at 100 and drops by 5 each pass (100, 95, 90, ...) until the encoded
        // size is at most maxBytes or quality 0 has been tried. Each pass overwrites the same map
        // entry, so the last, smallest encoding is the one kept. maxBytes stays 0 unless a field's
        // validation sets it, and 0 sets no limit.
        do {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            byte[] imagebyte = stream.toByteArray();
            imageSize = imagebyte.length;
            quality -= 5;
            // Flag 0 is Base64.DEFAULT, which inserts line breaks; the Base64.DEFAULT decode in
            // setFields reads such text back.
            String encoded = Base64.encodeToString(imagebyte,0);
            String blob = encoded;
            Log.d(TAG, "Size: " + imageSize);
            infoGateFieldMap.put(keyImage, blob);
        }while(maxBytes > 0 && imageSize > maxBytes && quality >= 0);
    }

    /**
     * Downloads the icon on an IO thread and sets it as the input's left compound drawable, sized
     * to its intrinsic bounds. On failure the stack trace is printed and the input keeps no icon.
     */
    private void loadIcon(final EditText target, final String url) {
        Observable.fromCallable(new Callable<Drawable>() {
            @Override
            public Drawable call() throws Exception {
                return drawableFromUrl(url);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Drawable>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Drawable drawable) {
                        target.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                });
    }

    /**
     * This downloads and decodes synchronously on the calling thread, which is an IO thread when
     * called from loadIcon. Resources.getSystem() gives the drawable the system's density, not the app's.
     */
    private Drawable drawableFromUrl(String url) throws IOException {
        Bitmap x;

        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();

        // decodeStream returns null when the response is not a decodable image, and the drawable
        // then wraps that null bitmap.
        x = BitmapFactory.decodeStream(input);
        return new BitmapDrawable(Resources.getSystem(), x);
    }
}
