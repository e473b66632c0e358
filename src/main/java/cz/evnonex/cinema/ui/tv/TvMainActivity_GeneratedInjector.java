/*
 * Marker entry point with no methods, installed in Hilt's activity component; the shared listener
 * casts TvMainActivity's component to it.
 */
package cz.evnonex.cinema.ui.tv;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = TvMainActivity.class)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface TvMainActivity_GeneratedInjector {
}
