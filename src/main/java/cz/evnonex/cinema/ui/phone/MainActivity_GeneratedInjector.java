/*
 * Marker entry point with no methods, installed in Hilt's activity component; the shared context
 * listener casts MainActivity's component to it.
 */
package cz.evnonex.cinema.ui.phone;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = MainActivity.class)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface MainActivity_GeneratedInjector {
}
