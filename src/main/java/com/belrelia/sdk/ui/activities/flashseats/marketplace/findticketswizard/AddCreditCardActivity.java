/*
 * Collects a payment card and billing address during ticket purchase, submits it through
 * UserManager, and opens phone confirmation once the card is accepted. onCreate rebuilds the
 * chosen offer from intent JSON and reads the offer list from the FindTicketOptions singleton. It
 * then fills the event and order-summary views behind a blocking progress bar, attaches the
 * card-number formatter, builds the form and prepares analytics data. Spinner listeners and the
 * text watcher write into the selected* fields and selectedCardType. validateFormData and
 * getCreditCardModel read those fields when Next is pressed, so they hold the form's current
 * choices.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrelia.sdk.core.analytics.AnalyticsManager;
import com.belrelia.sdk.core.analytics.AnalyticsUtils;
import com.belrelia.sdk.core.enums.flashseats.CardType;
import com.belrelia.sdk.core.events.flashseats.OnAddCrediCardListener;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.managers.flashseats.user.UserManager;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.models.flashseats.Country;
import com.belrelia.sdk.core.models.flashseats.CreditCard;
import com.belrelia.sdk.core.models.flashseats.Event;
import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.State;
import com.belrelia.sdk.core.models.flashseats.User;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.custom.ui.Form.FormFieldSpinner;
import com.belrelia.sdk.ui.fragments.marketplace.PurchaseOrderSummaryFragment;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.listeners.PurchaseOrderSummayListener;
import com.belrelia.sdk.ui.presentation.myevents.events.OfferEventView;
import com.belrelia.sdk.ui.utilities.DrawableUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class AddCreditCardActivity extends FlashSeatsActivity {

    private TextView txtTopBanner;
    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private Spinner stateSpinner;
    private Spinner countrySpinner;
    private EditText txtCardNumber;
    private EditText txtNameOnTheCard;
    private EditText txtAddressLineOne;
    private EditText txtAddressLineTwo;
    private EditText txtCity;
    private EditText txtZipCode;
    private Button btnNext;
    private Offer offer;
    private OfferList offerListing;


    /**
     * Zero means nothing chosen for these four fields, and validateFormData rejects zero. A month
     * holds the spinner position, so 1 to 12 are real months because position 0 is the prompt.
     */
    private int selectedMonth = 0;
    private int selectedYear = 0;
    private long selectedState = 0;
    private long selectedCountry = 0;
    /**
     * Set only by updateCCType when a pattern matches. It is sent with the card and mapped to an
     * analytics label in trackCCData.
     */
    private CardType selectedCardType = CardType.None;

    /**
     * Kept as a field so the year listener can parse the label at the selected position. Index 0
     * is the prompt text, not a number.
     */
    private List<String> years;

    //BUTTONS
    private ImageView btnAE;
    private ImageView btnVI;
    private ImageView btnMC;
    private ImageView btnDI;


    private static final int MY_SCAN_REQUEST_CODE = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axs_activity_add_credit_card);

        Gson gson = new Gson();
        // The previous screen passes the offer as Gson JSON under "selectedOffer".
        // showNextActivity forwards it under the same key.
        offer = gson.fromJson(getIntent().getStringExtra("selectedOffer"), Offer.class);

        offerListing = FindTicketOptions.getInstance().getSelectedOfferList();

        Event event = offer.getEvent();
        OfferEventView eventDetailsFragment = (OfferEventView) findViewById(R.id.event_details_fragment);
        if (eventDetailsFragment != null) {
            eventDetailsFragment.setOrder(event);
        }

        // Blocks user input until the order summary fragment reports back through its listener
        // below.
        showProgressBarWithOutUserInteraction(R.id.progress_bar);

        PurchaseOrderSummaryFragment orderSummaryFragment = (PurchaseOrderSummaryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.orderSummaryFragment);
        if(orderSummaryFragment != null)
        {
            orderSummaryFragment.setOrderDetails(offerListing, new PurchaseOrderSummayListener() {
                @Override
                public void onResult(boolean result) {
                    // Hides the progress bar on both true and false results, so a failed summary
                    // load still unlocks the form.
                    hideProgressBarWithInteraction(R.id.progress_bar);
                }
            });
        }


        //INITIALIZE TOP BANNER
        this.txtTopBanner = (TextView) findViewById(R.id.txtTopBanner);
        if (txtTopBanner != null) {
            User user = UserManager.getInstance().getUser();
            // The banner greeting is filled from the signed-in user's first name using the
            // axs_txt_hi format string.
            txtTopBanner.setText(String.format(getString(R.string.axs_txt_hi), user.getFirstName()));
        }
        btnAE = (ImageView) findViewById(R.id.btnAE);
        btnVI = (ImageView) findViewById(R.id.btnVI);
        btnMC = (ImageView) findViewById(R.id.btnMC);
        btnDI = (ImageView) findViewById(R.id.btnDI);
        this.txtCardNumber = (EditText) findViewById(R.id.txtCardNumber);
        txtCardNumber.addTextChangedListener(new TextWatcher() {
            private static final char DIVIDER = '-';
            private static final int TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
            private static final int TOTAL_DIGITS = 16;  // max numbers of digits in pattern: 0000 x 4
            private static final int DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
            private static final int DIVIDER_POSITION = DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //NOT IMPLEMENTED
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //NOT IMPLEMENTED
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Rebuilds the text only when its shape is off. The replace call runs this watcher
                // again, and the rebuilt text then passes the check, which ends the repeat. For
                // example, typing a fifth digit gives "12345", which fails because index 4 must be
                // '-', and it is rewritten to "1234-5".
                if (!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                    s.replace(0, s.length(), buildCorrecntString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER));
                }

                // Brand detection runs on the digits alone, after any reformatting, so dashes
                // never affect the regular expressions.
                String originalString = s.toString();
                String splitedString = originalString.replace("-", "");

                updateCCType(splitedString);
            }


            // Checks every character and collects the results with &= rather than returning early.
            // Indices where (i + 1) % 5 == 0, which are 4, 9 and 14, must be the divider, and all
            // others must be digits. "1234-" passes, which lets a trailing dash stay while the
            // user types.
            private boolean isInputCorrect(Editable s, int totalSymbols, int dividerModulo, char divider) {
                boolean isCorrect = s.length() <= totalSymbols; // check size of entered string
                for (int i = 0; i < s.length(); i++) { // chech that every element is right
                    if (i > 0 && (i + 1) % dividerModulo == 0) {
                        isCorrect &= divider == s.charAt(i);
                    } else {
                        isCorrect &= Character.isDigit(s.charAt(i));
                    }
                }
                return isCorrect;
            }

            // Skips unused slots, which still hold the char value 0 from getDigitArray. It adds a
            // divider after indices 3, 7 and 11. The i < length - 1 test stops a dash after the
            // sixteenth digit, so 16 digits become "0000-0000-0000-0000" with 19 symbols.
            private String buildCorrecntString(char[] digits, int dividerPosition, char divider) {
                final StringBuilder formatted = new StringBuilder();

                for (int i = 0; i < digits.length; i++) {
                    if (digits[i] != 0) {
                        formatted.append(digits[i]);
                        if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                            formatted.append(divider);
                        }
                    }
                }

                return formatted.toString();
            }

            // Copies at most size digits in order and drops all other characters, so pasted spaces
            // or letters are removed. Extra digits past 16 are cut off, and unfilled slots stay 0.
            private char[] getDigitArray(final Editable s, final int size) {
                char[] digits = new char[size];
                int index = 0;
                for (int i = 0; i < s.length() && index < size; i++) {
                    char current = s.charAt(i);
                    if (Character.isDigit(current)) {
                        digits[index] = current;
                        index++;
                    }
                }
                return digits;
            }
        });
        setUpFormUI();


        prepareForTracking();
    }

    /**
     * Date and country spinners are built first. setUpCountrySpinner in turn builds the state
     * spinner for the first country.
     */
    private void setUpFormUI() {
        setUpDateSpinners();
        setUpCountrySpinner();
        this.txtNameOnTheCard = (EditText) findViewById(R.id.txtNameOnTheCard);
        this.txtAddressLineOne = (EditText) findViewById(R.id.txtAddressLineOne);
        this.txtAddressLineTwo = (EditText) findViewById(R.id.txtAddressLineTwo);

        this.txtCity = (EditText) findViewById(R.id.txtCity);

        this.txtZipCode = (EditText) findViewById(R.id.txtZipCode);

        this.btnNext = (Button) findViewById(R.id.btnNext);
        if (btnNext != null) {
            btnNext.setOnClickListener(btnNextListener);
        }
    }


    private void setUpDateSpinners() {
        this.monthSpinner = (FormFieldSpinner) findViewById(R.id.spinnerMonth);
        if (monthSpinner != null) {

            List<String> monthItems = new ArrayList<>();
            monthItems.add(getString(R.string.axs_entry_month));

            // Adds labels "1" to "12" after the prompt, so a position equals its month number and
            // selectedMonth can take the position directly.
            for (int i = 1; i < 13; i++) {
                monthItems.add(String.format("%d", i));
            }

            ArrayAdapter<String> monthsAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, monthItems);
            monthSpinner.setAdapter(monthsAdapter);
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedMonth = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }

        this.yearSpinner = (FormFieldSpinner) findViewById(R.id.spinnerYear);
        if (yearSpinner != null) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            years = new ArrayList<>();
            years.add(getString(R.string.axs_entry_year));
            // Offers the current year plus the next ten, eleven years in all, after the prompt.
            // For example, in year Y the positions 1 to 11 hold Y to Y+10.
            for (int i = year; i <= year + 10; i++) {
                years.add(String.format("%d", i));
            }

            ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, years);
            yearSpinner.setAdapter(yearsAdapter);
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the prompt and leaves selectedYear at 0, which fails
                    // validation. Other positions are parsed from the list label.
                    if (position == 0) {
                        selectedYear = position;
                    } else {
                        selectedYear = Integer.parseInt(years.get(position));
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
    }

    private void setUpCountrySpinner() {
        this.countrySpinner = (FormFieldSpinner) findViewById(R.id.county);
        if (countrySpinner != null) {
            final List<Country> countries = MarketPlaceManager.getInstance().getCountries();
            // The country list has no prompt entry, so spinner positions match indexes in
            // countries directly.
            List<String> countriesList = new ArrayList<>();

            for (Country c : countries) {
                countriesList.add(c.name);
            }
            if (countries.size() > 0) {
                // Fills the state spinner up front for the first country, so it has entries before
                // any country selection event arrives.
                setUpStateSpinner(countries.get(0).countryId);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, countriesList);
            countrySpinner.setAdapter(adapter);
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A country change rebuilds the state spinner with that country's states, and
                    // then the chosen country id is recorded.
                    Country selectedCountry = countries.get(position);
                    setUpStateSpinner(selectedCountry.countryId);
                    AddCreditCardActivity.this.selectedCountry = selectedCountry.countryId;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
    }

    /**
     * Looks up the same view on every call and replaces its adapter and listener. Each country
     * change therefore starts over with a fresh list headed by the prompt.
     */
    private void setUpStateSpinner(long countryId) {
        this.stateSpinner = (FormFieldSpinner) findViewById(R.id.stateOrProvince);
        if (stateSpinner != null) {
            final List<State> states = getStates(countryId);
            List<String> stateList = new ArrayList<>();
            // The prompt sits at position 0, which moves every state down by one. The listener
            // subtracts one to map back into states.
            stateList.add(getString(R.string.axs_entry_stateorprovince));
            for (State s : states) {
                stateList.add(s.name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_dropdown_item, stateList);
            stateSpinner.setAdapter(adapter);
            stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        // Choosing the prompt again clears the state to 0 so validation flags it.
                        selectedState = 0;
                    } else {
                        State selectedState = states.get(position - 1);
                        AddCreditCardActivity.this.selectedState = selectedState.stateId;
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });
        }
    }

    /**
     * Runs every check without stopping early, so each empty field and each unchosen spinner is
     * marked in one pass. Text fields fail only when empty, and content is not checked. The state
     * check is skipped when the layout has no state spinner.
     */
    private boolean validateFormData() {
        boolean isValidForm = true;

        if (this.txtCardNumber == null || this.txtCardNumber.getText().length() == 0) {
            isValidForm = false;
            this.txtCardNumber.setError(getString(R.string.axs_error_empty_field));
        }
        if (this.txtNameOnTheCard == null || this.txtNameOnTheCard.getText().length() == 0) {
            isValidForm = false;
            this.txtNameOnTheCard.setError(getString(R.string.axs_error_empty_field));
        }

        if (this.txtAddressLineOne == null || this.txtAddressLineOne.getText().length() == 0) {
            isValidForm = false;
            this.txtAddressLineOne.setError(getString(R.string.axs_error_empty_field));
        }
        if (this.txtCity == null || this.txtCity.getText().length() == 0) {
            isValidForm = false;
            this.txtCity.setError(getString(R.string.axs_error_empty_field));
        }
        if (this.txtZipCode == null || this.txtZipCode.getText().length() == 0) {
            isValidForm = false;
            this.txtZipCode.setError(getString(R.string.axs_error_empty_field));
        }

        if (this.stateSpinner != null && this.selectedState == 0) {
            isValidForm = false;
            showSpinnerSelectionError(this.stateSpinner);
        }
        if (this.selectedCountry == 0) {
            isValidForm = false;
            showSpinnerSelectionError(this.countrySpinner);
        }
        if (this.selectedMonth == 0) {
            isValidForm = false;
            showSpinnerSelectionError(this.monthSpinner);
        }
        if (this.selectedYear == 0) {
            isValidForm = false;
            showSpinnerSelectionError(this.yearSpinner);
        }


        // Equivalent to returning isValidForm.
        if (!isValidForm) {
            return false;
        }
        return true;
    }

    /**
     * Marks the spinner's currently shown row as an error. It works only when that row view is a
     * TextView, as the simple_spinner_dropdown_item layout used here provides. No view is marked
     * when nothing is shown.
     */
    private void showSpinnerSelectionError(Spinner spinner) {
        TextView selectedView = (TextView) spinner.getSelectedView();
        if (selectedView != null)
            selectedView.setError("");
    }

    /**
     * Tries the patterns in order and stops at the first match, which lights that brand's icon and
     * sets selectedCardType. Each pattern that fails first resets all four icons, so with no match
     * every icon ends unselected and selectedCardType keeps its earlier value.
     */
    private void updateCCType(String number) {
        final List<String> patterns = new ArrayList<>() ;
        // Prefixes 34 or 37 followed by at least five more digits, so "3412345" is the shortest
        // match. Fewer digits leave the brand unset.
        patterns.add("^3[47][0-9]{5,}$");
        // Prefix 4 and at least seven digits in all. For example, "4111111" matches, but "411111"
        // does not.
        patterns.add("^4[0-9]{6,}$");
        // Prefixes 51 to 55 followed by at least five more digits.
        patterns.add("^5[1-5][0-9]{5,}$");
        // Prefix 6011 or 65 plus two digits, then at least three more digits.
        patterns.add("^6(?:011|5[0-9]{2})[0-9]{3,}$");

        for (int i = 0; i < patterns.size(); i++) {
            String pattern = patterns.get(i);
            if (number.matches(pattern)) {
                // The case index matches the order in which the patterns were added above.
                // Reordering the list without changing these cases would mislabel cards.
                switch (i) {
                    case 0: // Amex
                        applyCCBtnBackground(btnAE, R.drawable.axs_ic_ae_selected);
                        applyCCBtnBackground(btnVI, R.drawable.axs_ic_vi_unselected);
                        applyCCBtnBackground(btnMC, R.drawable.axs_ic_mc_unselected);
                        applyCCBtnBackground(btnDI, R.drawable.axs_ic_di_unselected);
                        selectedCardType = CardType.Amex;
                        break;
                    case 1:
                        applyCCBtnBackground(btnAE, R.drawable.axs_ic_ae_unselected);
                        applyCCBtnBackground(btnVI, R.drawable.axs_ic_vi_selected);
                        applyCCBtnBackground(btnMC, R.drawable.axs_ic_mc_unselected);
                        applyCCBtnBackground(btnDI, R.drawable.axs_ic_di_unselected);
                        selectedCardType = CardType.Visa;
                        break;
                    case 2:
                        applyCCBtnBackground(btnAE, R.drawable.axs_ic_ae_unselected);
                        applyCCBtnBackground(btnVI, R.drawable.axs_ic_vi_unselected);
                        applyCCBtnBackground(btnMC, R.drawable.axs_ic_mc_selected);
                        applyCCBtnBackground(btnDI, R.drawable.axs_ic_di_unselected);
                        selectedCardType = CardType.MasterCard;
                        break;
                    case 3:
                        applyCCBtnBackground(btnAE, R.drawable.axs_ic_ae_unselected);
                        applyCCBtnBackground(btnVI, R.drawable.axs_ic_vi_unselected);
                        applyCCBtnBackground(btnMC, R.drawable.axs_ic_mc_unselected);
                        applyCCBtnBackground(btnDI, R.drawable.axs_ic_di_selected);
                        selectedCardType = CardType.Discover;
                        break;
                }
                break;
            } else {
                applyCCBtnBackground(btnAE, R.drawable.axs_ic_ae_unselected);
                applyCCBtnBackground(btnVI, R.drawable.axs_ic_vi_unselected);
                applyCCBtnBackground(btnMC, R.drawable.axs_ic_mc_unselected);
                applyCCBtnBackground(btnDI, R.drawable.axs_ic_di_unselected);

            }
        }
    }

    /**
     * Picks the background setter by API level because setBackground exists only from Jelly Bean.
     * Older devices use the older drawable setter.
     */
    private void applyCCBtnBackground(ImageView view, int resId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(DrawableUtils.getDrawable(getResources(), resId));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(resId));
        }
    }

    /**
     * Reads the current form state directly, so it should run only after validateFormData passes.
     * Dashes are removed before the number is parsed as a long, and a 16-digit number fits in a
     * long.
     */
    private CreditCard getCreditCardModel() {
        CreditCard creditCard = new CreditCard();
        creditCard.setFullName(txtNameOnTheCard.getText().toString());
        creditCard.setCardType(selectedCardType);
        creditCard.setCardNumber(Long.parseLong(txtCardNumber.getText().toString().replace("-", "")));
        // The month is the spinner position, which equals the calendar month number because the
        // prompt occupies position 0.
        creditCard.setExpMonth(selectedMonth);
        creditCard.setExpYear(selectedYear);
        creditCard.setAddressLineOne(txtAddressLineOne.getText().toString());
        creditCard.setAddressLineTwo(txtAddressLineTwo.getText().toString());
        creditCard.setCity(txtCity.getText().toString());
        creditCard.setStateId(selectedState);
        creditCard.setCountryId(selectedCountry);
        creditCard.setZipCode(txtZipCode.getText().toString());
        return creditCard;
    }

    final View.OnClickListener btnNextListener = new OnIntendedClickListener() {
        @Override
        public void onIntendedClick() {
            // Nothing happens on an invalid form apart from the error marks set during validation.
            if (validateFormData()) {
                // The progress bar blocks input while the request runs, and both callbacks hide it
                // again.
                showProgressBarWithOutUserInteraction(R.id.progress_bar);
                CreditCard creditCard = getCreditCardModel();
                UserManager.getInstance().addCreditCard(creditCard, new OnAddCrediCardListener() {
                    @Override
                    public void onAddCrediCardSuccess(BaseResonseModel response) {
                        hideProgressBarWithInteraction(R.id.progress_bar);
                        showNextActivity();
                    }

                    @Override
                    public void onAddCrediCardFailed(BaseResonseModel response) {
                        hideProgressBarWithInteraction(R.id.progress_bar);
                        // Failure shows a generic message and leaves the form filled in, so the
                        // user can correct it and press Next again.
                        String error = getString(R.string.axs_error_adding_credit_card);
                        Toast.makeText(AddCreditCardActivity.this, error, Toast.LENGTH_LONG).show();
                    }
                });
                // Logs the card brand as soon as the request is sent, without waiting for the
                // success or failure callback.
                trackCCData();
            }

        }
    };

    private void showNextActivity() {
        // Resets the cached user's phone verification flag before moving to the confirmation
        // screen.
        UserManager.getInstance().getUser().setPhoneVerified(false);
        Intent intent = new Intent(AddCreditCardActivity.this, ConfirmPhoneNumberActivity.class);
        intent.putExtra("selectedOffer", new Gson().toJson(offer));
        // FLAG_ACTIVITY_NO_HISTORY keeps the confirmation activity out of the back stack once the
        // user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }


    private void trackCCData() {
        // CardType.None matches no case, so the empty string is sent when no brand was detected.
        String value = "";
        switch (selectedCardType) {
            case Visa:
                value = "visa";
                break;
            case MasterCard:
                value = "mastercard";
                break;
            case Amex:
                value = "amex";
                break;
            case Discover:
                value = "discover";
                break;
        }

        // The brand label is sent under the key "eVar83" with the page name set in
        // prepareForTracking.
        Map<String, String> eventData = new HashMap<>();
        eventData.put("eVar83", value);
        AnalyticsManager.getInstance().trackPageView(getTrackPageName(), eventData);
    }

    /**
     * Runs from onCreate after offer is loaded, because the event context data is read from the
     * offer's event.
     */
    private void prepareForTracking() {
        setTrackPageName("fs payment method");
        setTrackPageType("fs purchase flow");

        Map<String, String> contextData = AnalyticsUtils.contextDataForEvent(offer.getEvent());
        // Event context data is merged into the on-load tracking map, followed by the fixed
        // "events" entry.
        getTrackContextDataOnLoad().putAll(contextData);

        getTrackContextDataOnLoad().put("events", "event151");
    }


    /**
     * Filters the manager's full state list by country id and keeps the manager's order. A country
     * with no states gives an empty list, so the spinner shows only the prompt.
     */
    private List<State> getStates(long countryId) {
        List<State> states = new ArrayList<>();
        for (State state : MarketPlaceManager.getInstance().getStates()) {
            if (state.countryId == countryId) {
                states.add(state);
            }
        }
        return states;
    }
}
