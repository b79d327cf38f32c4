package com.nd.commplatform.resource;

/**
 * Stand-in for the platform SDK's own resource table (com.nd.commplatform.resource.R), which its share and
 * account-bind screens read. The stand-in ships none of those resources: plain placeholder ids.
 */
public final class R {
	public static final class id {
		public static final int account_edit = 0;
		public static final int history_account_text = 0;
		public static final int history_button = 0;
		public static final int history_delete = 0;
		public static final int history_selected = 0;
		public static final int password_edit = 0;
		public static final int platform_label = 0;
		public static final int share_account_edit = 0;
		public static final int share_message_edit = 0;
		public static final int share_platform_label = 0;
	}

	public static final class layout {
		public static final int account_bind = 0;
		public static final int account_history_item = 0;
		public static final int share_bind = 0;
	}

	public static final class string {
		public static final int account_already_bound = 0;
		public static final int account_empty = 0;
		public static final int account_history_title = 0;
		public static final int cancel = 0;
		public static final int default_share_platform = 0;
		public static final int login = 0;
		public static final int login_title = 0;
		public static final int message_empty = 0;
		public static final int platform_hint = 0;
		public static final int share_action = 0;
		public static final int share_success = 0;
	}
}
