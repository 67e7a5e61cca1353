/*
 * Shows a bottom sheet with a title and a list of media options, both passed in through fragment
 * arguments. Tapping a row dismisses the sheet and hands that option's url to YCUrlResolver. The
 * flow runs from newInstance, which stores the arguments, to setupDialog, which inflates the view
 * and binds the Adapter. Each Holder's click then calls back into the fragment's optionSelected.
 */
package com.belravel.nba.mobile.media;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belravel.common.android.ui.recycler.Bindable;
import com.belravel.nba.mobile.media.data.MediaMultiSelectOption;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nhl.sabres.R;

import java.util.ArrayList;
import java.util.List;

public class MediaMultiTypeSelectionBottomSheetDialogFragment extends BottomSheetDialogFragment implements MediaOptionSelected {

	public static final String FRAGMENT_TAG ="MediaOptionSheet";

	/**
	 * One row per option; the click is forwarded to the listener, which is the hosting fragment.
	 */
	private static class Holder extends Bindable<MediaMultiSelectOption> {

		MediaOptionSelected listener;
		TextView textView;

		public Holder(@NonNull View itemView, MediaOptionSelected lischener) {
			super(itemView);
			textView = itemView.findViewById(R.id.media_type_sel_item_txt);
			this.listener = lischener;
		}

		@Override
		public void bind(MediaMultiSelectOption option) {
			textView.setText(option.title);
			// A new listener is set on every bind, replacing the one from the row's previous
			// option, so a recycled row always reports the option it currently shows.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.optionSelected(option);
				}
			});
		}
	}

	private static class Adapter extends RecyclerView.Adapter<Bindable<MediaMultiSelectOption>> {

		private List<MediaMultiSelectOption> items;
		private MediaOptionSelected listener;
		public Adapter(ArrayList<MediaMultiSelectOption> options, MediaOptionSelected listener) {
			items = options;
			this.listener = listener;
		}

		@NonNull
		@Override
		public Bindable<MediaMultiSelectOption> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_type_selection_item, parent, false), listener);
		}

		@Override
		public void onBindViewHolder(@NonNull Bindable<MediaMultiSelectOption> holder, int position) {
			holder.bind(items.get(position));
		}

		@Override
		public int getItemCount() {
			return items.size();
		}
	}
	private static final String TITLE_ARG = "TITLE ARG";
	private static final String OPTION_ARG = "OPTIONS ARG";

	private RecyclerView list;
	/**
	 * The title and options go through the arguments Bundle so they are kept when the fragment is
	 * recreated; the list must be an ArrayList so it can be stored as Serializable.
	 */
	public static MediaMultiTypeSelectionBottomSheetDialogFragment newInstance(String title, ArrayList<MediaMultiSelectOption> options) {
		MediaMultiTypeSelectionBottomSheetDialogFragment fragment = new MediaMultiTypeSelectionBottomSheetDialogFragment();
		Bundle args = new Bundle();
		args.putString(TITLE_ARG,title);
		args.putSerializable(OPTION_ARG, options);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);

		View view = View.inflate(getContext(), R.layout.media_type_selection_dialog,null);
		((TextView)view.findViewById(R.id.media_type_sel_dialog_title)).setText(getArguments().getString(TITLE_ARG));
		list = view.findViewById(R.id.media_type_sel_dialog_list);

		LinearLayoutManager llm = new LinearLayoutManager(getContext());
		list.setLayoutManager(llm);
		// The cast matches the ArrayList stored by newInstance under OPTION_ARG.
		list.setAdapter(new Adapter((ArrayList<MediaMultiSelectOption>)getArguments().getSerializable(OPTION_ARG), this));

		dialog.setContentView(view);
	}

	@Override
	public void optionSelected(MediaMultiSelectOption option) {
		// The sheet is dismissed first, and the url is then resolved with this fragment's context.
		dismiss();
		YCUrlResolver.get().resolveUrl(option.url, getContext());
	}
}
