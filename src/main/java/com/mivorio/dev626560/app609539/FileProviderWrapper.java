package com.mivorio.dev626560.app609539;

import android.support.v4.content.FileProvider;

/**
 * Behaves exactly as FileProvider; the paths it may serve come from its manifest path
 * configuration.
 */
public class FileProviderWrapper extends FileProvider {

  // Declared without any members; this just wraps the support library implementation.

}
