// Stand-in for an in-app billing library's transaction details.
package com.a.a.a.a;

public class h {
}
