/*
 * Builds one personalization slide's screen in code from a Slide passed through the fragment
 * arguments. The screen shows an optional image, a title, an optional description, one check box
 * per option and a continue button. The boxes list ties the views to saving. On single-choice
 * slides, checking one box unchecks the others. Continue collects the tags of the checked boxes,
 * writes them to the account profile and asks the host to move on.
 */
package com.belravel.nba.mobile.personalization;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One personalization slide (e.g. "pick your favorite players"): its options as check boxes (one
 * choice only unless the slide allows several). Continue saves the chosen values, comma separated,
 * under the slide's key in its profile segment and moves the host flow on.
 */
public class SSOPersonalizationFragment extends Fragment
{
	private static final String ARG_SLIDE = "sso personalization slide";

	private Slide slide;
	private final List<CheckBox> boxes = new ArrayList<>();

	public static SSOPersonalizationFragment newInstance(Slide slide)
	{
		SSOPersonalizationFragment fragment = new SSOPersonalizationFragment();
		Bundle args = new Bundle();
		// The slide is stored in the arguments rather than a field, so it survives the system
		// recreating the fragment.
		args.putSerializable(ARG_SLIDE, slide);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Assumes the fragment was built through newInstance; otherwise there are no arguments to
		// read.
		slide = (Slide) getArguments().getSerializable(ARG_SLIDE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Context context = inflater.getContext();
		// 16dp of padding converted to pixels, for example 32 at density 2.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		scroll.addView(layout);

		if (!TextUtils.isEmpty(slide.getImageUrl()))
		{
			ImageView image = new ImageView(context);
			image.setAdjustViewBounds(true);
			Picasso.get().load(slide.getImageUrl()).into(image);
			layout.addView(image);
		}

		TextView title = new TextView(context);
		title.setText(slide.getTitle());
		title.setTextSize(20);
		layout.addView(title);

		if (!TextUtils.isEmpty(slide.getDescription()))
		{
			TextView description = new TextView(context);
			description.setText(slide.getDescription());
			layout.addView(description);
		}

		// The fragment can outlive its view, so boxes from an earlier view are dropped before this
		// view's boxes are added. Otherwise saving would read stale boxes.
		boxes.clear();
		for (Slide.Option option : slide.getOptions())
		{
			final CheckBox box = new CheckBox(context);
			box.setText(option.label);
			// The option's value is stored in the box's tag, and saveAndContinue reads it back
			// from there.
			box.setTag(option.value);
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked)
				{
					// Only a newly checked box clears the others. Unchecking them re-enters this
					// listener with checked false, which does nothing, so there is no loop. A
					// single-choice slide can still end up with no box checked.
					if (checked && !slide.isMultipleChoice())
					{
						for (CheckBox other : boxes)
						{
							if (other != box) { other.setChecked(false); }
						}
					}
				}
			});
			boxes.add(box);
			layout.addView(box);
		}

		Button next = new Button(context);
		next.setText("CONTINUE");
		next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveAndContinue();
			}
		});
		layout.addView(next);

		return scroll;
	}

	private void saveAndContinue()
	{
		List<String> chosen = new ArrayList<>();
		for (CheckBox box : boxes)
		{
			if (box.isChecked()) { chosen.add(String.valueOf(box.getTag())); }
		}

		// Nothing is written when no box is checked or the slide has no key, but the flow still
		// moves on.
		if (!chosen.isEmpty() && !TextUtils.isEmpty(slide.getKey()))
		{
			ArrayList<KeyValuePair> fields = new ArrayList<>();
			// Values are joined with commas, so checking "a" and "c" saves "a,c" under the slide's
			// key.
			fields.add(new KeyValuePair(slide.getKey(), TextUtils.join(",", chosen)));
			// A slide without a segment writes to the USER segment.
			String segment = TextUtils.isEmpty(slide.getSegment()) ? "USER" : slide.getSegment();
			BelravelAccountManager.updateProfileSegment(segment, fields, null);
		}

		// A parent fragment that implements the listener is preferred over the activity. When
		// neither implements it, continue saves but does not navigate.
		if (getParentFragment() instanceof EmbeddableFragmentListener)
		{
			((EmbeddableFragmentListener) getParentFragment()).embeddedSendToNextPage();
		}
		else if (getActivity() instanceof EmbeddableFragmentListener)
		{
			((EmbeddableFragmentListener) getActivity()).embeddedSendToNextPage();
		}
	}
}
