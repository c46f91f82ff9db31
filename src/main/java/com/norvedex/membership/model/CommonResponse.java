package com.norvedex.membership.model;

import java.util.*;

public class CommonResponse {
}
