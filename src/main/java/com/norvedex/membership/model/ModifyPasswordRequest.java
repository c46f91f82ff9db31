package com.norvedex.membership.model;

import java.util.*;

/**
 * Change of the member password.
 */
public class ModifyPasswordRequest extends com.norvedex.core.model.BaseRequest {
}
