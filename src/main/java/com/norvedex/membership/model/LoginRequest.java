package com.norvedex.membership.model;

import java.util.*;

/**
 * Login of a member (merchant operator) at the membership service.
 */
public class LoginRequest extends com.norvedex.core.model.BaseRequest {
}
