/*
 * Adds no behaviour to Fragment; only the TAG constant is defined.
 */
package com.belravel.nba.mobile.injury;

import androidx.fragment.app.Fragment;

/**
 * Injury fragments: the tag under which screens place their main stats fragment.
 */
public class InjuryFragment extends Fragment {

    public static final String TAG = "injury fragment tag";
}
