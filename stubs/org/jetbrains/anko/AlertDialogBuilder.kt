// Stand-in for Anko's AlertDialogBuilder (no registry here serves Anko): only what MainActivity
// calls, a platform AlertDialog.Builder over the given context.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context

/**
 * Only the builder exists here, whereas Anko's class also offers title, button and show helpers.
 */
class AlertDialogBuilder(ctx: Context) {
    val builder = AlertDialog.Builder(ctx)
}
