/*
 * Exposes the current time as a Date through one service method.
 */
package framework.service;

import java.util.Date;

public interface CommonService {

	Date getCurrentTime();
}
