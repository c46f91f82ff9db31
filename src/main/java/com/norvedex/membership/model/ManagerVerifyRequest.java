package com.norvedex.membership.model;

import java.util.*;

/**
 * Verification of the manager password.
 */
public class ManagerVerifyRequest extends com.norvedex.core.model.BaseRequest {
}
