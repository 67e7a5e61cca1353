/*
 * Mutable holder of a section title and its selection flag, which starts false and changes only
 * through the setter.
 */
package com.belrelia.sdk.core.models.flashseats;

/**
 * A section filter entry of the find tickets wizard.
 */
@Deprecated
public class Section {

    private String sectionTitle;
    /**
     * A boxed Boolean, so setIsSelected(null) is stored and getIsSelected then returns null.
     */
    private Boolean isSelected = false;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
