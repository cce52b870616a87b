/*
 * Captures the generic type List<WeCompetitorData> for Gson; the constructor ignores its activity
 * argument and adds no behavior.
 */
package app.ui.competitor;

import com.google.gson.reflect.TypeToken;
import com.torrarex.swal.tm.ui.competitor.CompetitorDataActivity;
import com.torrarex.swal.tm.webentitites.WeCompetitorData;

import java.util.List;

public class CompetitorListTypeToken extends TypeToken<List<WeCompetitorData>> {

    public CompetitorListTypeToken(CompetitorDataActivity myClassFieldHost) {

    }
}
