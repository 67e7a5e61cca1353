/*
 * Confirms the buyer's phone and then buys the listing chosen earlier. The text-message and
 * voice-call buttons send the typed number to TeleSignManager, and on success the hidden code
 * field appears. Verify checks the typed code with TeleSignManager.isValidCode, marks the user's
 * phone as verified and starts the purchase. The purchase fetches the user's payment methods,
 * takes the last one and calls MarketPlaceManager.buyOfferListing with the listing and quantity
 * from FindTicketOptions. Each network step blocks touches with the progress bar until its
 * callback clears it.
 */
package com.belrelia.sdk.ui.activities.flashseats.marketplace.findticketswizard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrelia.sdk.core.enums.flashseats.PhoneVerificationType;
import com.belrelia.sdk.core.events.flashseats.OnBuyOfferListener;
import com.belrelia.sdk.core.events.flashseats.OnPaymentMethodsReceivedListener;
import com.belrelia.sdk.core.events.flashseats.OnPhoneVerificationListener;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.managers.flashseats.telesign.TeleSignManager;
import com.belrelia.sdk.core.managers.flashseats.user.UserManager;
import com.belrelia.sdk.core.models.flashseats.BaseResonseModel;
import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.Offer;
import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.core.models.flashseats.PaymentSettlementMethodsResponse;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.activities.flashseats.FlashSeatsActivity;
import com.belrelia.sdk.ui.listeners.OnIntendedClickListener;
import com.belrelia.sdk.ui.presentation.myevents.events.OfferEventView;
import com.google.gson.Gson;

import java.util.List;

/**
 * The last marketplace step: the buyer's phone is confirmed with a code sent by text message or
 * voice call, then the chosen listing is bought with the buyer's payment method.
 */
@Deprecated
public class ConfirmPhoneNumberActivity extends FlashSeatsActivity {

    private EditText phoneNumber;
    private EditText verificationCode;
    /**
     * Hidden in onCreate and shown only after a code has been sent successfully.
     */
    private View codeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.axs_activity_confirm_phone_number);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.axs_title_confirm_phone);
        }

        // The offer only fills the event header here; the purchase uses the listing stored in
        // FindTicketOptions.
        Offer offer = new Gson().fromJson(getIntent().getStringExtra("selectedOffer"), Offer.class);
        OfferEventView eventView = findViewById(R.id.event_details_fragment);
        if (eventView != null && offer != null && offer.getEvent() != null) {
            eventView.setOrder(offer.getEvent());
        }

        phoneNumber = findViewById(R.id.txtPhoneNumber);
        verificationCode = findViewById(R.id.txtVerificationCode);
        codeGroup = findViewById(R.id.verification_code_layout);
        codeGroup.setVisibility(View.GONE);

        Button textMe = findViewById(R.id.btnTextMe);
        textMe.setOnClickListener(new OnIntendedClickListener() {
            @Override
            public void onIntendedClick() {
                sendCode(PhoneVerificationType.TextMessage);
            }
        });
        Button callMe = findViewById(R.id.btnCallMe);
        callMe.setOnClickListener(new OnIntendedClickListener() {
            @Override
            public void onIntendedClick() {
                sendCode(PhoneVerificationType.VoiceCall);
            }
        });
        Button verify = findViewById(R.id.btnVerify);
        verify.setOnClickListener(new OnIntendedClickListener() {
            @Override
            public void onIntendedClick() {
                verifyCode();
            }
        });

        setTrackPageName("fs confirm phone number");
        setTrackPageType("fs purchase flow");
    }

    private void sendCode(PhoneVerificationType type) {
        // The number is trimmed but is otherwise sent as typed.
        String phone = phoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneNumber.setError(getString(R.string.axs_txt_phone_number_required));
            return;
        }
        // Touches stay blocked until one of the callbacks below runs, so both paths must hide the
        // bar.
        showProgressBarWithOutUserInteraction(R.id.progress_bar);
        TeleSignManager.getInstance().verifyCodeWithPhoneNumber(phone, type, new OnPhoneVerificationListener() {
            @Override
            public void onPhoneVerificationSucess() {
                hideProgressBarWithInteraction(R.id.progress_bar);
                // The field stays shown if the user sends again, for example through the other
                // channel.
                codeGroup.setVisibility(View.VISIBLE);
                verificationCode.requestFocus();
            }

            @Override
            public void onPhoneVerificationFailure(BaseResonseModel response) {
                hideProgressBarWithInteraction(R.id.progress_bar);
                showError(response, R.string.axs_txt_phone_verification_failed);
            }
        });
    }

    private void verifyCode() {
        int code;
        try {
            code = Integer.parseInt(verificationCode.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Text that is not a whole number, including an empty field, becomes -1 and is checked
            // by isValidCode like any other value.
            code = -1;
        }
        if (!TeleSignManager.getInstance().isValidCode(code)) {
            verificationCode.setError(getString(R.string.axs_txt_verification_code_invalid));
            return;
        }
        // The flag is set before the purchase starts, so it stays set even if the purchase then
        // fails.
        UserManager.getInstance().getUser().setPhoneVerified(true);
        buyTickets();
    }

    private void buyTickets() {
        final OfferList listing = FindTicketOptions.getInstance().getSelectedOfferList();
        // A quantity below 1 is bought as 1, the same floor the listings screen filtered with.
        final int quantity = Math.max(1, FindTicketOptions.getInstance().getSelectedQuantity());
        // With no selected listing there is nothing to buy, so the screen closes.
        if (listing == null) {
            finish();
            return;
        }
        showProgressBarWithOutUserInteraction(R.id.progress_bar);
        UserManager.getInstance().getPaymentMethods(new OnPaymentMethodsReceivedListener() {
            @Override
            public void onPaymentMethodsReceivedSucess(List<PaymentSettlementMethodsResponse.SettlementMethod> settlementMethods) {
                // Without a payment method no purchase is tried, and the fallback message is shown
                // because there is no server response to report.
                if (settlementMethods == null || settlementMethods.isEmpty()) {
                    hideProgressBarWithInteraction(R.id.progress_bar);
                    showError(null, R.string.axs_txt_purchase_failed);
                    return;
                }
                // The card added last, on the previous screen, is the one used.
                long settlementMethodId = settlementMethods.get(settlementMethods.size() - 1).settlementMethodId;
                // The progress bar shown before the payment-method request stays up through this
                // second request, and each of its callbacks hides it. The listing id is sent as
                // its decimal string.
                MarketPlaceManager.getInstance().buyOfferListing(String.valueOf(listing.offerListingId), quantity,
                        settlementMethodId, new OnBuyOfferListener() {
                            @Override
                            public void onBuyOfferSuccess(BaseResonseModel response) {
                                hideProgressBarWithInteraction(R.id.progress_bar);
                                Toast.makeText(ConfirmPhoneNumberActivity.this, R.string.axs_txt_purchase_success,
                                        Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ConfirmPhoneNumberActivity.this, FindTicketsActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP returns to the
                                // FindTicketsActivity already in the task, if there is one,
                                // closing the wizard screens above it and reusing that instance.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onBuyOfferFailed(BaseResonseModel response) {
                                hideProgressBarWithInteraction(R.id.progress_bar);
                                showError(response, R.string.axs_txt_purchase_failed);
                            }
                        });
            }

            @Override
            public void onPaymentMethodsReceivedFailure(BaseResonseModel response) {
                hideProgressBarWithInteraction(R.id.progress_bar);
                showError(response, R.string.axs_txt_purchase_failed);
            }
        });
    }

    private void showError(BaseResonseModel response, int fallback) {
        // Shows the server's first error message when there is one, otherwise the given fallback
        // string.
        String message = response != null && response.errorMessages != null && response.errorMessages.length > 0
                ? response.errorMessages[0] : getString(fallback);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
