/*
 * Declares no fields or methods; it is only an empty Serializable type.
 */
package com.fenrevan.android.prestige.DTOsModel;

import java.io.Serializable;

public class ResponseGenDTO implements Serializable {
}
