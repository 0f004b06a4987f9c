/*
 * Abstract, empty base type that makes every DTO Serializable.
 */
package framework.bean.dto;

import java.io.Serializable;

public abstract class BaseDto implements Serializable {

}
