/*
 * Holds an ORMLite Dao and QueryBuilder for AssignedTerritory, obtained from the given database in
 * the constructor; the only query it offers is findByResourceId, inherited from BaseRepository.
 */
package app.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.torrarex.swal.tm.db.UpDatabase;
import com.torrarex.swal.tm.model.AssignedTerritory;

import java.sql.SQLException;

public class AssignedTerritoryRepository extends BaseRepository {

	public Dao<AssignedTerritory, String> dao;
	public QueryBuilder<AssignedTerritory, String> queryBuilder;


	public final String tag = AssignedTerritoryRepository.class
			.getSimpleName();

	public AssignedTerritoryRepository(UpDatabase database) {
		super(database);

		try {
			dao = database.getDao(AssignedTerritory.class);
			queryBuilder = dao.queryBuilder();
		} catch (SQLException e) {
			e.getMessage();
		}
	}
	
	
}
