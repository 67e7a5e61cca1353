/*
 * Holds the ticket search state shared across screens through one lazily created instance. That
 * state covers quantity and price bounds, the user's chosen quantity and price, the section list
 * with its selection flags, and the matching and chosen offer lists. Setters store values as
 * given, except that setMaxQuantity also forces the selected quantity to one when fewer than two
 * tickets are available. The price getters round outward to whole numbers. reset restores starting
 * values for quantities, prices and sections, and clone gives a shallow copy.
 */
package com.belrelia.sdk.core.models.flashseats;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FindTicketOptions implements Cloneable {

    private float maxQuantity;
    private float minPrice;
    private float selectedPrice;
    private OfferList selectedOfferList;
    private int selectedQuantity = 1;
    private double totalPrice;
    private float maxPrice;
    private List<Section> sections;
    private List<OfferList> offerLists;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable, so it is raised as an Error
            // rather than a checked exception.
            throw new Error("Not able to clone FindTicketOptions");
        }
    }

    public static FindTicketOptions getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new FindTicketOptions();
        }
        return sharedInstance;
    }

    public void setMaxQuantity(float maxQuantity) {
        // fewer than two tickets available: fall back to a single selected ticket
        if (maxQuantity < 2) {
            setSelectedQuantity(1);
        }
        this.maxQuantity = maxQuantity;
    }

    public float getMaxQuantity() {
        return maxQuantity;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public float getMinPrice() {
        // Rounded down to a whole value, so 12.40 reads as 12; getMaxPrice rounds up instead, so
        // 48.20 reads as 49, and the range always covers the real bounds.
        return (float) Math.floor(minPrice);
    }

    public void setMaxPrice(float maxPrice) {
        this.maxPrice = maxPrice;
    }

    public float getMaxPrice() {
        return (float) Math.ceil(maxPrice);
    }

    public void setSelectedPrice(float selectedPrice) {
        this.selectedPrice = selectedPrice;
    }

    public float getSelectedPrice() {
        return selectedPrice;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    public List<Section> getSections() {
        return sections;
    }

    public List<Section> getSelectedSections() {
        // Builds a new list of the sections flagged as selected, in list order; with no sections
        // set, it returns an empty list rather than null.
        List<Section> selectedSections = new ArrayList<>();
        List<Section> sections = getSections();
        if (sections != null) {
            for (Section section : sections) {
                if (section.getIsSelected()) {
                    selectedSections.add(section);
                }
            }
        }
        return selectedSections;
    }

    /**
     * Selected seats, that we want to transfer to the backend.
     *
     * @return offerList
     */
    public OfferList getSelectedOfferList() {
        return selectedOfferList;
    }

    public void setSelectedOfferList(OfferList list) {
        this.selectedOfferList = list;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double price) {
        this.totalPrice = price;
    }

    /**
     * All seats that matches with quantity and prices selections.
     *
     * @return offerLists
     */
    public List<OfferList> getOfferLists() {
        return offerLists;
    }

    public void setOfferLists(List<OfferList> offerLists) {
        this.offerLists = offerLists;
    }

    public void reset() {
        // Restores defaults of two tickets and a price of one and empties the sections; maxPrice,
        // totalPrice and both offer list fields keep their previous values.
        maxQuantity = 2;
        minPrice = 1;
        selectedQuantity = 2;
        selectedPrice = 1;
        sections = new ArrayList<>();
    }

    protected FindTicketOptions() {
    }

    private static FindTicketOptions sharedInstance;
}
