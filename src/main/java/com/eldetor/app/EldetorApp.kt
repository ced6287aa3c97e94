/*
 * Declares the application class with no behavior beyond the platform Application.
 */
package com.eldetor.app

import android.app.Application

class EldetorApp : Application()
