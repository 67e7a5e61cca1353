/*
 * The survey API's reply, naming the feedback id and its choice strings, as parsed in
 * SurveyRequestUtil.
 */
package com.belravel.nba.mobile.survey.model.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The survey API's answer to a submitted feedback. */
public class FeedbackResponse implements Serializable {
    public String feedbackId = "";
    public List<String> choices = new ArrayList<>();
}
