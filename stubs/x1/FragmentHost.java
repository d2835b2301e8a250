// Stands for the fragments library's host of a fragment manager.
package x1;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class FragmentHost {
	public final SignInHubActivity activity;

	public FragmentHost(SignInHubActivity activity) {
		this.activity = activity;
	}
}
