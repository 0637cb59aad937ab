<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, AS2: posts each file matching $mask from $outdir to the server's EDIINTAction, signed with
     the partner's key $privkey and encrypted for the server's certificate $servercert; the server hands the document
     on to the document router (ai2) and answers with a signed MDN, which is kept in the settings' persist folder.
     Run from 001_be: CommsClient -action run -script conf/comms/as2.xsl -cfg conf/comms/as2.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:http="be.obvovik.comms.client.http.XSLTPluginHttp" extension-element-prefixes="http">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'8080'"/>
  <xsl:param name="user" select="'jcommerce'"/>
  <xsl:param name="pwd" select="'admin'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:param name="from" select="'partner'"/>
  <xsl:param name="to" select="'server'"/>
  <xsl:param name="privkey" select="'target/as2/partner.p12'"/>
  <xsl:param name="privkeypwd" select="'changeit'"/>
  <xsl:param name="servercert" select="'target/as2/server.cer'"/>
  <xsl:template match="/">
    <http:connect host="$host" port="$port" user="$user" pwd="$pwd" alwayssenduserpassword="true" propediint="true"/>
    <http:post location="$outdir" mask="$mask" remotelocation="/comms/HttpServer" remotemask="" readinstream="true"
        prmai="EDIINTACTION" prmai2="DRACTION" propediinttype="signed_and_encrypted" propprivkeyfilename="$privkey"
        propprivkeypasswd="$privkeypwd" proprecipientcertfilename="$servercert" propfrom="$from" propto="$to"
        prmaudit.sender="$from" prmaudit.receiver="$to"/>
    <http:disconnect/>
  </xsl:template>
</xsl:stylesheet>
