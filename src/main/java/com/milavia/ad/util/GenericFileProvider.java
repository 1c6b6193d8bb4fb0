/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.milavia.ad.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
