package com.prisario.appwall;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app wall and ad screens.
 */
public class BaseGiftActivity extends FragmentActivity {
}
