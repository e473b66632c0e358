/*
 * Packs many small callbacks into one function type, where each instance picks one behaviour for
 * its single argument by the lambdaId given at construction. Some branches compute and return a
 * value, such as a category id, a movie key string or a grid span. Others change the builder or
 * semantics receiver passed in and return Unit. The argument is cast without a check, so each
 * caller must pair an id with the matching argument type or a ClassCastException is thrown. Any id
 * outside 0 to 28 falls to the focus branch.
 */
package cz.evnonex.cinema.ui.tv.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentType
import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder

import cz.evnonex.cinema.data.model.Category
import cz.evnonex.cinema.data.model.Movie
import cz.evnonex.cinema.util.IdleDimmerManager

import kotlin.Unit

/**
 * lambdaId is fixed for the life of the instance; invoke reads it on every call and never changes
 * it.
 */
class KeySpanOrPropertySetter(val lambdaId: Int) : (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (lambdaId) {
            0 -> {
                // Returns the category's id unchanged, so the result has whatever type id has.
                val category = obj as Category
                return category.id
            }
            1 -> {
                // The offset is only cast, never read, so any pointer position reports user
                // activity the same way; a non-Offset argument throws here before the notify.
                obj as Offset
                IdleDimmerManager.notifyUserActivity()
                return Unit
            }
            2 -> {
                val semantics = obj as SemanticsPropertyReceiver
                // Branches 2 to 4 tag a semantics node with an autofill content type, so an
                // autofill service can offer a full name, phone number or email address for that
                // field.
                semantics.contentType = ContentType.PersonFullName
                return Unit
            }
            3 -> {
                val semantics2 = obj as SemanticsPropertyReceiver
                semantics2.contentType = ContentType.PhoneNumber
                return Unit
            }
            4 -> {
                val semantics3 = obj as SemanticsPropertyReceiver
                semantics3.contentType = ContentType.EmailAddress
                return Unit
            }
            5 -> {
                val popUpTo = obj as PopUpToBuilder
                // Branches 5 and 6 are identical: inside a navigation popUpTo block they ask that
                // the state of the popped destinations be saved.
                popUpTo.saveState = true
                return Unit
            }
            6 -> {
                val popUpTo2 = obj as PopUpToBuilder
                popUpTo2.saveState = true
                return Unit
            }
            7 -> {
                val navArgument = obj as NavArgumentBuilder
                // Branches 7 to 22 set a navigation argument's type, and only branches 10 to 16
                // also set a default, which lets a route leave that argument out.
                navArgument.type = NavType.IntType
                return Unit
            }
            8 -> {
                val navArgument2 = obj as NavArgumentBuilder
                navArgument2.type = NavType.StringType
                return Unit
            }
            9 -> {
                val navArgument3 = obj as NavArgumentBuilder
                navArgument3.type = NavType.StringType
                return Unit
            }
            10 -> {
                val navArgument4 = obj as NavArgumentBuilder
                navArgument4.type = NavType.IntType
                navArgument4.defaultValue = 0
                return Unit
            }
            11 -> {
                val navArgument5 = obj as NavArgumentBuilder
                navArgument5.type = NavType.IntType
                navArgument5.defaultValue = 0
                return Unit
            }
            12 -> {
                val navArgument6 = obj as NavArgumentBuilder
                navArgument6.type = NavType.LongType
                // The default is 0L, a Long, to match LongType, just as the 0 in branches 10 and
                // 11 is an Int for IntType.
                navArgument6.defaultValue = 0L
                return Unit
            }
            13 -> {
                val navArgument7 = obj as NavArgumentBuilder
                navArgument7.type = NavType.StringType
                navArgument7.defaultValue = ""
                return Unit
            }
            14 -> {
                val navArgument8 = obj as NavArgumentBuilder
                navArgument8.type = NavType.StringType
                // This argument falls back to the text movies when a route leaves it out, unlike
                // the empty-string defaults of branches 13, 15 and 16.
                navArgument8.defaultValue = "movies"
                return Unit
            }
            15 -> {
                val navArgument9 = obj as NavArgumentBuilder
                navArgument9.type = NavType.StringType
                navArgument9.defaultValue = ""
                return Unit
            }
            16 -> {
                val navArgument10 = obj as NavArgumentBuilder
                navArgument10.type = NavType.StringType
                navArgument10.defaultValue = ""
                return Unit
            }
            17 -> {
                val navArgument11 = obj as NavArgumentBuilder
                navArgument11.type = NavType.StringType
                return Unit
            }
            18 -> {
                val navArgument12 = obj as NavArgumentBuilder
                navArgument12.type = NavType.StringType
                return Unit
            }
            19 -> {
                val navArgument13 = obj as NavArgumentBuilder
                navArgument13.type = NavType.IntType
                return Unit
            }
            20 -> {
                val navArgument14 = obj as NavArgumentBuilder
                navArgument14.type = NavType.StringType
                return Unit
            }
            21 -> {
                val navArgument15 = obj as NavArgumentBuilder
                navArgument15.type = NavType.IntType
                return Unit
            }
            22 -> {
                val navArgument16 = obj as NavArgumentBuilder
                navArgument16.type = NavType.StringType
                return Unit
            }
            23 -> {
                val item = obj as Movie
                // Joins the movie id and displayType with an underscore, so id 42 with a
                // displayType whose text is row gives "42_row"; the same id under two display
                // types yields two different keys.
                return item.id.toString() + "_" + item.displayType
            }
            24 -> {
                obj as LazyGridItemSpanScope
                // Spans exactly 3 columns whatever the grid's column count, while branches 26 and
                // 27 take the whole line through maxLineSpan.
                return GridItemSpan(3)
            }
            25 -> {
                val item2 = obj as Movie
                return item2.id.toString() + "_" + item2.displayType
            }
            26 -> {
                val scope = obj as LazyGridItemSpanScope
                return GridItemSpan(scope.maxLineSpan)
            }
            27 -> {
                val scope2 = obj as LazyGridItemSpanScope
                return GridItemSpan(scope2.maxLineSpan)
            }
            28 -> {
                val item3 = obj as Movie
                // Keys on mediaType instead of displayType, so id 42 gives "42_" followed by the
                // media type's text.
                return item3.id.toString() + "_" + item3.mediaType
            }
            else -> {
                val focusProperties = obj as FocusProperties
                // Every unlisted lambdaId, negatives and ids above 28 included, lands here and
                // makes the element unable to take focus, so focus moves past it.
                focusProperties.canFocus = false
                return Unit
            }
        }
    }
}
