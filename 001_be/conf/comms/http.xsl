<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, HTTP: PUTs the files matching $mask from $outdir under $location, lists
     $location/ (Tomcat listing), GETs them back into the settings' persist folder, then DELETEs each one listed.
     The peer: the web daemon's Tomcat, context /files (conf/tomcat/webapps/files), user httpuser / secret.
     Run from 001_be: CommsClient -action run -script conf/comms/http.xsl -cfg conf/comms/http.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:http="be.obvovik.comms.client.http.XSLTPluginHttp" extension-element-prefixes="http">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'8080'"/>
  <xsl:param name="user" select="'httpuser'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:param name="location" select="'/files'"/>
  <xsl:template match="/">
    <http:connect host="$host" port="$port" url="{concat($location,'/')}" user="$user" pwd="$pwd"
        dirlistingparser="be.obvovik.comms.client.http.TomcatV4DirectoryListingParser"/>
    <http:post location="$outdir" mask="$mask" remotelocation="$location" remotemask="" putmethod="PUT"/>
    <http:get location="{concat($location,'/')}" mask="$mask"/>
    <xsl:for-each select="http:list(concat($location,'/'), $mask, $user, $pwd, 'be.obvovik.comms.client.http.TomcatV4DirectoryListingParser', '')/items/item">
      <http:delete remotelocation="$location" remotemask="{name}"/>
    </xsl:for-each>
    <http:disconnect/>
  </xsl:template>
</xsl:stylesheet>
