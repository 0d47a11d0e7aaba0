// Stand-in for androidx.viewbinding.ViewBinding (an AAR that no registry here serves): the generated
// bindings' common type.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
