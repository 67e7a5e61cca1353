/*
 * Holds one ticket listing together with the seller fees returned for it, and converts it to and
 * from a database row. The Cursor constructor reads a row and toContentValues writes one, and both
 * use the same column names, so a listing written and read back keeps its values. Dates are kept
 * as epoch milliseconds, with 0 written when a date is null. populateSellerFeeDetails fills only
 * the fee and price fields. The listing id, price per ticket, quantity, notes, formats and
 * expiration date come from the setters or from a stored row.
 */
package com.belrelia.sdk.core.models.flashseats;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrelia.sdk.core.models.BaseModel;

import java.util.Date;

/**
 * Local persistent class to represent recently purchased ticket listing along with
 * seller fees returned back from the server
 */

@Deprecated
public class TicketListing extends BaseModel {

    private float admissionTax;
    private String connectionFee;
    private Date expirationDate;
    private boolean isFeeWaived;
    private long listingId;
    private float pricePerTicket;
    private float quantity;
    private float salesTaxOnFee;
    private String sellerNotes;
    private int expirationFormat;
    private int splitFormat;

    /**
     * purchasePrice and totalPrice are filled by populateSellerFeeDetails or their setters, and
     * createdDate only by its setter or a stored row.
     */
    private float purchasePrice;
    private float totalPrice;
    private Date createdDate;

    /**
     * Copies six fields from the response: admission tax, connection fee, fee-waived flag, sales
     * tax on fee, total price and purchase price. Every other field keeps its current value. A
     * null response throws NullPointerException on the first read.
     */
    public void populateSellerFeeDetails(SellerFeesResponse sellerFeesResponse) {
        this.admissionTax = sellerFeesResponse.admissionTax;
        this.connectionFee = sellerFeesResponse.connectionFee;
        this.isFeeWaived = sellerFeesResponse.isFeeWaived;
        this.salesTaxOnFee = sellerFeesResponse.salesTaxOnFee;
        this.totalPrice = sellerFeesResponse.totalPrice;
        this.purchasePrice = sellerFeesResponse.purchasePrice;
    }

    public void setAdmissionTax(float admissionTax) {
        this.admissionTax = admissionTax;
    }

    public float getAdmissionTax() {
        return admissionTax;
    }

    public void setConnectionFee(String connectionFee) {
        this.connectionFee = connectionFee;
    }

    public String getConnectionFee() {
        return connectionFee;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setIsFeeWaived(boolean feeWavied) {
        isFeeWaived = feeWavied;
    }

    public boolean getIsFeeWaived() {
        return isFeeWaived;
    }

    public void setListingId(long listingId) {
        this.listingId = listingId;
    }

    public long getListingId() {
        return listingId;
    }

    public void setPricePerTicket(float pricePerTicket) {
        this.pricePerTicket = pricePerTicket;
    }

    public float getPricePerTicket() {
        return pricePerTicket;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setSalesTaxOnFee(float salesTaxOnFee) {
        this.salesTaxOnFee = salesTaxOnFee;
    }

    public float getSalesTaxOnFee() {
        return salesTaxOnFee;
    }

    public void setSellerNotes(String sellerNotes) {
        this.sellerNotes = sellerNotes;
    }

    public String getSellerNotes() {
        return sellerNotes;
    }

    public void setExpirationFormat(int expirationFormat) {
        this.expirationFormat = expirationFormat;
    }

    public int getExpirationFormat() {
        return expirationFormat;
    }

    public void setSplitFormat(int splitFormat) {
        this.splitFormat = splitFormat;
    }

    public int getSplitFormat() {
        return splitFormat;
    }

    public void setPurchasePrice(float purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public float getPurchasePrice() {
        return purchasePrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Leaves the numeric fields at 0, the boolean false, and the strings and dates null until
     * setters or populateSellerFeeDetails fill them.
     */
    public TicketListing() {

    }

    /**
     * Reads the row the cursor is currently positioned on. Each column name must match the key
     * used in toContentValues, or the value will not round-trip.
     */
    public TicketListing(Cursor cursor) {
        this.listingId = cursor.getLong(cursor.getColumnIndex("listing_id"));
        this.admissionTax = cursor.getFloat(cursor.getColumnIndex("admission_tax"));
        this.connectionFee = cursor.getString(cursor.getColumnIndex("connection_fee"));

        long time = cursor.getLong(cursor.getColumnIndex("expiration_date"));
        // A stored 0 becomes null, which mirrors toContentValues writing 0 for a null date. Any
        // other value, including a negative one, becomes a Date.
        this.expirationDate = time != 0 ? new Date(time) : null;

        // The flag is written as a boolean and read back as an int, and only the value 1 counts as
        // true.
        this.isFeeWaived = (cursor.getInt(cursor.getColumnIndex("fee_Wavied")) == 1) ? true : false;
        this.pricePerTicket = cursor.getFloat(cursor.getColumnIndex("price_per_ticket"));
        this.quantity = cursor.getFloat(cursor.getColumnIndex("quantity"));
        this.salesTaxOnFee = cursor.getFloat(cursor.getColumnIndex("sales_tax_on_fee"));
        this.sellerNotes = cursor.getString(cursor.getColumnIndex("seller_notes"));
        this.expirationFormat = cursor.getInt(cursor.getColumnIndex("expiration_format"));
        // The column name here must stay identical to the key in toContentValues.
        this.splitFormat = cursor.getInt(cursor.getColumnIndex("split_foramt"));
        this.purchasePrice = cursor.getFloat(cursor.getColumnIndex("purchase_price"));
        this.totalPrice = cursor.getFloat(cursor.getColumnIndex("total_price"));

        long createdDateTime = cursor.getLong(cursor.getColumnIndex("created_date"));
        // Unlike the expiration date, only positive values give a Date. A stored 0 or a negative
        // value leaves createdDate null.
        if (createdDateTime > 0) {
            createdDate = new Date(createdDateTime);
        }
    }

    @Override
    public ContentValues toContentValues() {
        // Builds one row with one key per persisted field. The keys must match the columns read by
        // the Cursor constructor.
        ContentValues values = new ContentValues();
        values.put("listing_id", listingId);
        values.put("admission_tax", admissionTax);
        values.put("connection_fee", connectionFee);
        // A null expiration date is stored as 0, which the Cursor constructor turns back into
        // null.
        values.put("expiration_date", expirationDate != null ? expirationDate.getTime() : 0);
        values.put("fee_Wavied", isFeeWaived);
        values.put("price_per_ticket", pricePerTicket);
        values.put("quantity", quantity);
        values.put("sales_tax_on_fee", salesTaxOnFee);
        values.put("seller_notes", sellerNotes);
        values.put("expiration_format", expirationFormat);
        values.put("split_foramt", splitFormat);
        values.put("purchase_price", purchasePrice);
        values.put("total_price", totalPrice);
        // A null created date is stored as 0, which the Cursor constructor reads back as null
        // because only positive values are converted.
        values.put("created_date", createdDate != null ? createdDate.getTime() : 0);
        return values;
    }
}
