/*
 * Display styles a survey's choices can take; Feedback defaults to MULTIPLECHOICE.
 */
package com.belravel.nba.mobile.survey.model.feedback;

/** How a survey's choices are shown. */
public enum FeedbackUIType {
    ICONS, MULTIPLECHOICE, POLL, SLIDER, STAR, SQUARE
}
