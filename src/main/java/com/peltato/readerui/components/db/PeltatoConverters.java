/*
 * Inherits unchanged the conversions that store location lists as text.
 */
package com.peltato.readerui.components.db;

import com.sollario.reader_sdk.component.object.db.Converters;

public class PeltatoConverters extends Converters
{

}
