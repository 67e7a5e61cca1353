/*
 * Fills the order summary in two stages. onCreateView keeps the five text views. setOrderDetails
 * first writes quantity, price and a fee-less total from the ask price, then asks
 * MarketPlaceManager for the buyer fees. The reply replaces the total and stores it in the shared
 * FindTicketOptions, where the quantity was also read, so that quantity must be chosen first.
 */
package com.belrelia.sdk.ui.fragments.marketplace;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belrelia.sdk.core.events.flashseats.OnBuyerFeesReceivedListener;
import com.belrelia.sdk.core.managers.flashseats.marketplace.MarketPlaceManager;
import com.belrelia.sdk.core.models.flashseats.BuyerFeeResponse;
import com.belrelia.sdk.core.models.flashseats.FindTicketOptions;
import com.belrelia.sdk.core.models.flashseats.OfferList;
import com.belrelia.sdk.ui.R;
import com.belrelia.sdk.ui.listeners.PurchaseOrderSummayListener;

import java.util.Locale;

/**
 * The order summary of a marketplace purchase: quantity, price, the buyer fees and the total,
 * with the fees asked from the server for the chosen listing and quantity.
 */
@Deprecated
public class PurchaseOrderSummaryFragment extends Fragment {

    private TextView quantityText;
    private TextView priceText;
    private TextView feesText;
    private TextView taxText;
    private TextView totalText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.axs_fragment_purchase_order_summary, container, false);
        quantityText = view.findViewById(R.id.orderSummaryQuantity);
        priceText = view.findViewById(R.id.orderSummaryPrice);
        feesText = view.findViewById(R.id.orderSummaryFees);
        taxText = view.findViewById(R.id.orderSummaryTax);
        totalText = view.findViewById(R.id.orderSummaryTotal);
        return view;
    }

    /**
     * Shows the listing's quantity and price at once, then the fees and the total once they are
     * loaded; the listener hears whether they were.
     */
    public void setOrderDetails(final OfferList offerList, final PurchaseOrderSummayListener listener) {
        final int quantity = FindTicketOptions.getInstance().getSelectedQuantity();
        // A null listing reports failure at once and leaves the views unchanged.
        if (offerList == null) {
            listener.onResult(false);
            return;
        }
        setText(quantityText, String.valueOf(quantity));
        setText(priceText, money(offerList.askPrice));
        // The first total leaves fees out; for example, 2 tickets at 25.00 show $50.00 until the
        // server's total replaces it.
        setText(totalText, money(offerList.askPrice * quantity));

        MarketPlaceManager.getInstance().getBuyerFeeForListing(String.valueOf(offerList.offerListingId), quantity,
                new OnBuyerFeesReceivedListener() {
                    @Override
                    public void onBuyerFeesReceivedSuccess(BuyerFeeResponse response) {
                        setText(feesText, money(response.connectionFee));
                        // The tax line shows the sales tax on the fee and the admission tax added
                        // together.
                        setText(taxText, money(response.salesTaxOnFee + response.admissionTax));
                        setText(totalText, money(response.totalPrice));
                        // Besides being shown, the server total is stored in the shared
                        // FindTicketOptions.
                        FindTicketOptions.getInstance().setTotalPrice(response.totalPrice);
                        listener.onResult(true);
                    }

                    @Override
                    public void onBuyerFeesReceivedFailed(BuyerFeeResponse response) {
                        // On failure the fee-less total stays on screen, and the fee and tax lines
                        // are not touched.
                        listener.onResult(false);
                    }
                });
    }

    private void setText(TextView view, String text) {
        // The fields are null until onCreateView has run, so a call before then writes nothing.
        if (view != null) {
            view.setText(text);
        }
    }

    private String money(double amount) {
        // The dollar sign and two decimals are fixed; the default locale picks only the separator
        // and digits, so 12.5 can show as $12.50 or $12,50.
        return String.format(Locale.getDefault(), "$%.2f", amount);
    }
}
