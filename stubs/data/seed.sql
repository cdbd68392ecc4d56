-- Stands in for the pipeline server's MySQL databases that pipeline_query.php queries
-- (DB_PIPELINE and DB_TAXONOMY in db_settings.txt name them); loaded into H2 in MySQL mode.
CREATE SCHEMA gpro_pipeline;
CREATE TABLE gpro_pipeline.projects (id INT PRIMARY KEY, name VARCHAR(64), owner VARCHAR(32), status VARCHAR(16));
INSERT INTO gpro_pipeline.projects VALUES
	(1, 'assembly_run', 'demo_user', 'finished'),
	(2, 'blast_search', 'demo_user', 'running'),
	(3, 'hmm_scan', 'guest', 'queued');
CREATE SCHEMA gpro_taxonomy;
CREATE TABLE gpro_taxonomy.taxonomy (tax_id INT PRIMARY KEY, name VARCHAR(64), tax_rank VARCHAR(16), parent_id INT);
INSERT INTO gpro_taxonomy.taxonomy VALUES
	(9606, 'Homo sapiens', 'species', 9605),
	(9605, 'Homo', 'genus', 207598),
	(10090, 'Mus musculus', 'species', 10088);
