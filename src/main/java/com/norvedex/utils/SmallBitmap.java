package com.norvedex.utils;

import java.util.*;

public class SmallBitmap {
}
