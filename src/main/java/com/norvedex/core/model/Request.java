package com.norvedex.core.model;

import java.util.*;

public interface Request {
}
