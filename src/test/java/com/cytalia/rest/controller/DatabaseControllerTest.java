/*
 * Runs the REST endpoints through MockMvc against the servlet context, with tnsnames.file pointed
 * at a temporary file holding two entries. Before each test the file is rewritten and the cache
 * cleared, so every test starts from the same SALES.PROD and HR.TEST entries whatever earlier
 * tests changed. Reads go to /databases, while create, update and delete go to /secured/database.
 * Each change is checked through the replies and through the file's text.
 */
package com.cytalia.rest.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.http.MediaType.APPLICATION_XML;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.cytalia.core.services.ITnsNamesCacheService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("file:src/main/webapp/WEB-INF/rest-servlet.xml")
public class DatabaseControllerTest {

	static Path file;

	@Autowired
	WebApplicationContext context;

	@Autowired
	ITnsNamesCacheService tnsNamesCacheService;

	MockMvc mvc;

	@BeforeClass
	public static void setFile() throws Exception {
		// Set before the runner builds the context, so the tnsnames.file placeholder can resolve
		// to this path.
		file = Files.createTempDirectory("tns").resolve("tnsnames.ora");
		System.setProperty("tnsnames.file", file.toString());
	}

	@Before
	public void writeFile() throws Exception {
		// SALES.PROD spreads its descriptor over four lines under a two-line comment, exercising
		// the continuation and comment rules of readTnsItems.
		Files.writeString(file, "# Sales\n# production\nSALES.PROD =\n  (DESCRIPTION =\n    (ADDRESS = (HOST = s))\n  )\n\nHR.TEST = (A=1)\n");
		// The context, and so the cache, is shared by all tests. Without this, a test would see
		// entries read before the file was reset.
		tnsNamesCacheService.clearCache();
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private ResultActions send(MockHttpServletRequestBuilder request, String xml) throws Exception {
		return mvc.perform(request.contentType(APPLICATION_XML).content(xml).accept(APPLICATION_XML));
	}

	@Test
	public void showsByNameThenByCodeElseNothing() throws Exception {
		// Lowercase sales.prod matches SALES.PROD by id. The descriptor comes back without
		// whitespace, and the comment lines come back joined by a newline.
		mvc.perform(get("/databases/sales.prod").accept(APPLICATION_XML))
			.andExpect(xpath("/database/connectString").string("(DESCRIPTION=(ADDRESS=(HOST=s)))"))
			.andExpect(xpath("/database/comment").string("Sales\nproduction"))
			.andExpect(xpath("/database/jdbcLdapConnectString").string("jdbc:oracle:thin:@ldap://localhost:389/SALES,cn=OracleContext,dc=PROD"));
		// HR is no id, so the lookup falls back to the code of HR.TEST.
		mvc.perform(get("/databases/HR").accept(APPLICATION_JSON))
			.andExpect(content().string(containsString("\"id\":\"HR.TEST\"")));
		// No match yields status 200 with an empty body, not an error.
		mvc.perform(get("/databases/NONE").accept(APPLICATION_JSON))
			.andExpect(status().isOk()).andExpect(content().string(""));
	}

	@Test
	public void listsInXmlAndJson() throws Exception {
		// XPath positions start at 1, so database[2] is the second entry in file order.
		mvc.perform(get("/databases").accept(APPLICATION_XML))
			.andExpect(xpath("/databaseList/database[2]/id").string("HR.TEST"));
		mvc.perform(get("/databases").accept(APPLICATION_JSON))
			.andExpect(content().string(startsWith("[{\"id\":\"SALES.PROD\"")));
	}

	@Test
	public void updatesAKnownIdKeepingTheOtherEntries() throws Exception {
		// The path names the entry to replace and the body's id gives its new name.
		send(post("/secured/database/HR.TEST"), "<database><id>HR.EU</id><connectString>(B=2)</connectString><comment>moved</comment></database>")
			.andExpect(xpath("/updateResult/updated").string("true"));
		// The rewrite keeps SALES.PROD first, joins its descriptor onto one line, and puts HR.EU
		// where HR.TEST was.
		assertEquals("# Sales\n# production\nSALES.PROD = (DESCRIPTION=(ADDRESS=(HOST=s)))\n\n# moved\nHR.EU = (B=2)\n\n", Files.readString(file));
		mvc.perform(get("/databases/HR.EU").accept(APPLICATION_JSON))
			.andExpect(content().string(containsString("(B=2)")));
		// An unknown path id changes nothing and reports false.
		send(post("/secured/database/NOPE.X"), "<database><id>A.B</id><connectString>(C=3)</connectString></database>")
			.andExpect(xpath("/updateResult/updated").string("false"));
	}

	@Test
	public void createsAnEntry() throws Exception {
		mvc.perform(put("/secured/database").contentType(APPLICATION_JSON).content("{\"id\":\"CRM.PROD\",\"connectString\":\"(C=3)\"}").accept(APPLICATION_JSON))
			.andExpect(content().string(containsString("\"updated\":true")));
		// New entries are appended, so CRM.PROD is third.
		mvc.perform(get("/databases").accept(APPLICATION_XML))
			.andExpect(xpath("/databaseList/database[3]/id").string("CRM.PROD"));
	}

	@Test
	public void deletesAnEntry() throws Exception {
		mvc.perform(delete("/secured/database/SALES.PROD").accept(APPLICATION_JSON))
			.andExpect(content().string(containsString("\"updated\":true")));
		// The deleted name no longer resolves, so the body is empty.
		mvc.perform(get("/databases/SALES.PROD").accept(APPLICATION_JSON))
			.andExpect(content().string(""));
	}

	@Test
	public void refusesABodyWithoutIdOrConnectString() throws Exception {
		String before = Files.readString(file);
		send(put("/secured/database"), "<database><connectString>(C=3)</connectString></database>")
			.andExpect(xpath("/updateResult/message").string("Database code not specified"));
		// An id without a dot, like HR, gets the same refusal as a missing id.
		send(post("/secured/database/HR.TEST"), "<database><id>HR</id><connectString>(C=3)</connectString></database>")
			.andExpect(xpath("/updateResult/message").string("Database code not specified"));
		send(put("/secured/database"), "<database><id>A.B</id></database>")
			.andExpect(xpath("/updateResult/message").string("Connect string not specified"));
		// Refused requests must leave the file exactly as it was.
		assertEquals(before, Files.readString(file));
	}
}
