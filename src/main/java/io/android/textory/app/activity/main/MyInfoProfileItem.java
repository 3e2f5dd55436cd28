/*
 * Profile row of the info list: the item carries name, email, photo URL and host code set after
 * construction, and reports view type 0. Its holder picks the photo view id according to the
 * app-name preference, loads the photo from its URL with a placeholder image, and shows the host
 * code line only when a code exists.
 */
package io.android.textory.app.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;

public class MyInfoProfileItem extends MyInfoItem {

	private String name;
	private String email;
	private String photoUrl;
	private String hostCode;

	@Override
	public int getViewType() {
		return 0;
	}

	public void setHostCode(String hostCode) {
		this.hostCode = hostCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getHostCode() {
		return this.hostCode;
	}

	public String getEmail() {
		return this.email;
	}

	public String getName() {
		return this.name;
	}

	public String getPhotoUrl() {
		return this.photoUrl;
	}

	protected MyInfoProfileItem() {
		// Built disabled with no title or subtitle, so the base bind hides the arrow and removes
		// click handling unless the enabled field is changed.
		super(null, null, false, 0);
	}

	public static class ProfileViewHolder extends MyInfoItem.MyInfoViewHolder {

		private CircularImageView photoView;
		private TextView nameView;
		private TextView emailView;
		private TextView hostCodeView;

		public ProfileViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void bindViews() {
			// The photo view id depends on the app name, matching the alternate profile layout
			// chosen in MyInfoAdapter.
			this.photoView = (CircularImageView) findView(PreferenceHelper.getAppName().equals("ALLINDA")?
					R.id.my_info_profile_image_allinda : R.id.my_info_profile_image);
			this.nameView = (TextView) findView(R.id.my_info_profile_name);
			this.emailView = (TextView) findView(R.id.my_info_profile_email);
			this.arrowView = findView(R.id.my_info_profile_arrow);
			this.hostCodeView = (TextView) findView(R.id.my_info_profile_code);
		}

		@Override
		protected void bind(MyInfoItem info, View.OnClickListener listener) {
			super.bind(info, listener);

			MyInfoProfileItem item = (MyInfoProfileItem) info;

			//	placeholder image while loading and on error
			int placeholderResId = PreferenceHelper.getAppName().equals("ALLINDA")?
					R.drawable.ic_01_photo : R.mipmap.ic_12_face_0;
			this.photoView.setErrorImageResId(placeholderResId);
			this.photoView.setDefaultImageResId(placeholderResId);
			// Clears a bitmap left from earlier use of the recycled holder, so it does not show
			// while the new URL loads.
			this.photoView.setImageBitmap(null);
			this.photoView.setImageUrl(item.getPhotoUrl(), RequestManager.getInstance(this.photoView.getContext()).getImageLoader());
			this.nameView.setText(item.getName());
			this.emailView.setText(item.getEmail());

			String text = "";
			// Shown only for a non-empty code, as the localized label, a space, then the code.
			if (!TextUtils.isEmpty(item.getHostCode())) {
				text = String.format("%s %s",
						this.hostCodeView.getResources().getString(R.string.owner_host_code),
						item.getHostCode());
			}

			if (TextUtils.isEmpty(text)) {
				this.hostCodeView.setVisibility(View.GONE);
			} else {
				this.hostCodeView.setVisibility(View.VISIBLE);
				this.hostCodeView.setText(text);
			}
		}
	}
}
